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
 * The backpack on a player's back. LeatherBackpackLayer draws it in the body part's space: origin
 * at the neck, y down, the body spanning x -4..4, y 0..12, z -2..2 with the back at z +2. The sack
 * sits just behind the back and the straps run down the chest. Same boxes and texture layout
 * (32 x 32) as LeatherBackpack.
 */
public class WornLeatherBackpack<T extends Entity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("blitz", "worn_leather_backpack"), "main");

    private final ModelPart root;

    public WornLeatherBackpack(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.getRoot();

        // Half a pixel off the back, so the skin's jacket layer stays inside the sack.
        parts.addOrReplaceChild("sack", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, 1.0F, 2.5F, 10.0F, 10.0F, 6.0F), PartPose.ZERO);
        parts.addOrReplaceChild("lid", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-5.0F, 0.5F, 2.5F, 10.0F, 2.0F, 6.0F, new CubeDeformation(0.25F)), PartPose.ZERO);
        parts.addOrReplaceChild("pocket", CubeListBuilder.create()
                .texOffs(0, 24).addBox(-3.0F, 5.0F, 8.5F, 6.0F, 4.0F, 2.0F), PartPose.ZERO);
        parts.addOrReplaceChild("straps", CubeListBuilder.create()
                .texOffs(16, 24).addBox(-3.0F, 0.0F, -2.5F, 1.0F, 7.0F, 1.0F)
                .mirror().addBox(2.0F, 0.0F, -2.5F, 1.0F, 7.0F, 1.0F), PartPose.ZERO);

        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The layer places it with the body's own pose, so it has no pose of its own.
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        root.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
