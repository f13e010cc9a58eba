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

/**
 * The figure WoodenWillyFrameBlock assembles, standing up: a planks body, the oak log on its back
 * and the eight sticks as two-piece arms and legs. Entity model space: y down, feet on y 24, front
 * toward -z. Texture 64 x 32.
 */
public class WoodenWilly extends EntityModel<WoodenWillyEntity> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("blitz", "wooden_willy"), "main");

    private final ModelPart root;

    public WoodenWilly(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.getRoot();

        parts.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -2.0F, -2.0F, 8.0F, 14.0F, 4.0F), PartPose.ZERO);
        parts.addOrReplaceChild("back_log", CubeListBuilder.create()
                .texOffs(24, 0).addBox(-3.0F, -1.0F, 2.0F, 6.0F, 12.0F, 3.0F), PartPose.ZERO);

        // Each limb is two sticks end to end, hung from a pivot at the body's corner.
        parts.addOrReplaceChild("right_arm", twoSticks(false), PartPose.offsetAndRotation(-5.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.1F));
        parts.addOrReplaceChild("left_arm", twoSticks(true), PartPose.offsetAndRotation(5.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.1F));
        parts.addOrReplaceChild("right_leg", twoSticks(false), PartPose.offset(-2.0F, 12.0F, 0.0F));
        parts.addOrReplaceChild("left_leg", twoSticks(true), PartPose.offset(2.0F, 12.0F, 0.0F));

        return LayerDefinition.create(mesh, 64, 32);
    }

    private static CubeListBuilder twoSticks(boolean mirror) {
        return CubeListBuilder.create().mirror(mirror)
                .texOffs(0, 18).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F)
                .texOffs(8, 18).addBox(-1.0F, 6.0F, -1.0F, 2.0F, 6.0F, 2.0F);
    }

    @Override
    public void setupAnim(WoodenWillyEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // A fixed pose: the entity has no AI and never walks or turns its head.
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        root.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
