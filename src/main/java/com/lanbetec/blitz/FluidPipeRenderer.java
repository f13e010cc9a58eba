package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Shows water or lava in a fluid pipe while the flow window opened by the pump's last move is
 * still running.
 */
public class FluidPipeRenderer implements BlockEntityRenderer<FluidPipeBlockEntity> {
    public FluidPipeRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(FluidPipeBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (blockEntity.hasActiveFluidVisual(partialTick)) {
            PipeFluidRenderHelper.renderFlow(blockEntity.getBlockState(), blockEntity.isVisualLava(), poseStack, buffer);
        }
    }
}
