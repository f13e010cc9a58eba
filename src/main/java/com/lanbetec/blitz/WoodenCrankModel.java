package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Wooden crank: a fixed bearing on the face toward the winder, and a shaft, arm and handle that
 * turn together about the shaft. In model space +Z points toward the winder (WoodenCrankRenderer
 * turns the model by FACING) and y 15 is the middle of the block height.
 */
public class WoodenCrankModel<T extends Entity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("blitz", "wooden_crank"), "main");

    private final ModelPart root;
    private final ModelPart crank;

    public WoodenCrankModel(ModelPart root) {
        this.root = root;
        this.crank = root.getChild("crank");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.getRoot();

        // Bearing block against the winder face; it does not turn.
        parts.addOrReplaceChild("bearing", CubeListBuilder.create()
                .texOffs(0, 19).addBox(-3.0F, 12.0F, 6.0F, 6.0F, 6.0F, 3.0F), PartPose.ZERO);

        // The turning part pivots on the shaft axis.
        parts.addOrReplaceChild("crank", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 8.0F)   // shaft into the bearing
                .texOffs(0, 10).addBox(-1.0F, -6.0F, -3.0F, 2.0F, 7.0F, 2.0F)  // arm out from the shaft
                .texOffs(8, 10).addBox(-1.0F, -7.0F, -7.0F, 2.0F, 2.0F, 4.0F), // handle, toward the player
                PartPose.offset(0.0F, 15.0F, 0.0F));

        return LayerDefinition.create(mesh, 32, 32);
    }

    /**
     * Turns the shaft, arm and handle about the shaft, which runs along model Z out of the block
     * face. Degrees grow without bound (the block entity adds its speed every tick).
     */
    public void setCrankRotation(float degrees) {
        this.crank.zRot = degrees * Mth.DEG_TO_RAD;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Not an entity model in use: the pose comes from setCrankRotation.
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        root.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
