package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the fan on the machine's front face, turned by the interpolated fanRotation that the
 * client tick advances while LIT.
 */
public class MaceratorRenderer implements BlockEntityRenderer<MaceratorBlockEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("blitz", "textures/block/macerator_fan.png");

    private final MaceratorFanModel model;

    public MaceratorRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new MaceratorFanModel(context.bakeLayer(MaceratorFanModel.LAYER_LOCATION));
    }

    @Override
    public void render(MaceratorBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        // The block entity can outlive its block for a frame.
        if (!(state.getBlock() instanceof MaceratorBlock)) return;

        poseStack.pushPose();
        poseStack.translate(0.5F, 0.5F, 0.5F);
        // toYRot is 0 for SOUTH; turning by its negative takes local +Z onto the facing side.
        poseStack.mulPose(Axis.YP.rotationDegrees(-state.getValue(MaceratorBlock.FACING).toYRot()));
        // Half a pixel out, so the 1-pixel-deep fan lies on the front face.
        poseStack.translate(0.0F, 0.0F, 0.5F + 0.5F / 16.0F);
        model.setFanRotation(Mth.lerp(partialTick, blockEntity.prevFanRotation, blockEntity.fanRotation));
        model.renderToBuffer(poseStack, bufferSource.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), packedLight, packedOverlay, 0xFFFFFFFF);
        poseStack.popPose();
    }
}
