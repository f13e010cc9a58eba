/*
 * Holds the macerator fan's mesh as a single part and sets its spin angle. The renderer builds the
 * model from the baked layer, sets the angle, then renders the part.
 */
package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * A four-bladed fan, 12 pixels across and 1 deep, lying in the XY plane around its centre so it
 * spins about Z.
 */
public class MaceratorFanModel extends Model {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("blitz", "macerator_fan"), "main");

    private final ModelPart fan;

    public MaceratorFanModel(ModelPart root) {
        // Cutout rendering lets transparent texels stay see-through. Without culling, the blades'
        // back faces still show as they turn away.
        super(RenderType::entityCutoutNoCull);
        // This name must match the child added in createBodyLayer, or the lookup finds no part.
        this.fan = root.getChild("fan");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Two crossed blades make the four arms.
        root.addOrReplaceChild("fan", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -1.0F, -0.5F, 12.0F, 2.0F, 1.0F)
                .texOffs(0, 4).addBox(-1.0F, -6.0F, -0.5F, 2.0F, 12.0F, 1.0F),
                PartPose.ZERO);
        // Both boxes fit the 32 x 32 texture. The first blade (12 x 2 x 1) covers 26 x 3 texels
        // from (0, 0). The second (2 x 12 x 1) covers 6 x 13 from (0, 4), down to v 17.
        return LayerDefinition.create(mesh, 32, 32);
    }

    /**
     * Angle in radians about the fan's axis.
     */
    public void setFanRotation(float radians) {
        // The part keeps the last angle set, so it must be set before each render.
        fan.zRot = radians;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        // Only the fan part is drawn, turned by its zRot.
        fan.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
