package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * The backpack standing on the ground. LeatherBackpackBlockRenderer hangs it from a point 0.69
 * blocks up and flips it, so model y 0 is the top and y 11 the floor, and model +z (the front
 * pocket) points the way the block faces. The straps lie flat against the back at z below 0.
 * Texture layout (32 x 32) is shared with WornLeatherBackpack.
 */
public class LeatherBackpack<T extends Entity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("blitz", "leather_backpack"), "main");

    private final ModelPart root;

    public LeatherBackpack(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.getRoot();

        parts.addOrReplaceChild("sack", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, 1.0F, 0.0F, 10.0F, 10.0F, 6.0F), PartPose.ZERO);
        // The lid is grown a little so it closes over the top of the sack.
        parts.addOrReplaceChild("lid", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-5.0F, 0.5F, 0.0F, 10.0F, 2.0F, 6.0F, new CubeDeformation(0.25F)), PartPose.ZERO);
        parts.addOrReplaceChild("pocket", CubeListBuilder.create()
                .texOffs(0, 24).addBox(-3.0F, 5.0F, 6.0F, 6.0F, 4.0F, 2.0F), PartPose.ZERO);
        parts.addOrReplaceChild("straps", CubeListBuilder.create()
                .texOffs(16, 24).addBox(-4.0F, 2.0F, -1.0F, 1.0F, 7.0F, 1.0F)
                .mirror().addBox(3.0F, 2.0F, -1.0F, 1.0F, 7.0F, 1.0F), PartPose.ZERO);

        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Drawn by a block entity renderer, which never poses it.
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        root.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
