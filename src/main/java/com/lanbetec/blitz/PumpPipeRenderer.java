/*
 * Draws what a pump pipe block entity carries: a fluid overlay while its fluid visual is active,
 * and a small moving item. The item's place comes from progress below 1. In the first half it
 * slides from the incoming face to the centre. In the second half it slides from the centre to the
 * outgoing face, except for a drop, which stays at the centre.
 */
package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class PumpPipeRenderer implements BlockEntityRenderer<PumpPipeBlockEntity> {
    public PumpPipeRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(PumpPipeBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (blockEntity.hasActiveFluidVisual(partialTick)) {
            PipeFluidRenderHelper.renderFlow(blockEntity.getBlockState(), blockEntity.isVisualFluidLava(), poseStack, buffer);
        }

        ItemStack stack = blockEntity.getVisualItem();
        if (stack.isEmpty()) {
            return;
        }

        float progress = blockEntity.getVisualProgress(partialTick);
        // Once progress reaches 1 the item is no longer drawn.
        if (progress >= 1.0F) {
            return;
        }

        Direction incoming = blockEntity.getVisualFrom();
        Direction outgoing = blockEntity.getVisualTo();
        Direction renderDirection = null;
        float offset = 0.0F;

        // If incoming is null before the halfway point, the outgoing branch gives max(0,
        // negative), which is 0, so the item stays at the centre.
        if (incoming != null && progress < 0.5F) {
            renderDirection = incoming;
            // The offset falls from 0.5 to 0. Progress 0 puts the item at the incoming face, 0.25
            // puts it a quarter block from the centre, and 0.5 brings it to the centre.
            offset = 0.5F * (1.0F - (progress * 2.0F));
        } else if (outgoing != null && !blockEntity.isVisualDrop()) {
            renderDirection = outgoing;
            // The offset rises from 0 at progress 0.5 to 0.25 at 0.75, heading toward the outgoing
            // face edge.
            offset = 0.5F * Math.max(0.0F, (progress - 0.5F) * 2.0F);
        }

        poseStack.pushPose();
        // A null direction leaves the item at the block centre, 0.5 on each axis.
        float x = 0.5F + (renderDirection == null ? 0.0F : renderDirection.getStepX() * offset);
        float y = 0.5F + (renderDirection == null ? 0.0F : renderDirection.getStepY() * offset);
        float z = 0.5F + (renderDirection == null ? 0.0F : renderDirection.getStepZ() * offset);
        poseStack.translate(x, y, z);
        // The item is shrunk to 0.35. Push and pop keep this translate and scale from spreading to
        // other rendering.
        poseStack.scale(0.35F, 0.35F, 0.35F);

        Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.FIXED, packedLight, packedOverlay, poseStack, buffer, blockEntity.getLevel(), 0);

        poseStack.popPose();
    }
}
