/*
 * Draws the item a pipe is carrying as a small fixed-display item that slides through the block
 * over one trip. In the first half of the trip the item moves from the face on its incoming side
 * in to the centre. In the second half it moves from the centre out toward the face it is planned
 * to leave by. The position is worked out again each frame from the block entity's travel progress
 * for the given partial tick, so nothing is cached here.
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

public class ItemPipeRenderer implements BlockEntityRenderer<ItemPipeBlockEntity> {
    public ItemPipeRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(ItemPipeBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        ItemStack renderStack = blockEntity.getCarriedStack();
        if (renderStack.isEmpty()) {
            return;
        }

        // The push and the matching pop keep this translate and scale from affecting whatever
        // renders after this block.
        poseStack.pushPose();
        Direction incomingDirection = blockEntity.getLastReceivedFrom();
        Direction outgoingDirection = blockEntity.getPlannedDirection();
        float travelProgress = blockEntity.getTravelProgress(partialTick);
        Direction activeDirection;
        float movement;
        // For the first half, progress 0.25 gives movement 0.5 * (1 - 0.5) = 0.25, a quarter block
        // out on the incoming side. Progress 0 puts the item on that face and 0.5 puts it at the
        // centre.
        if (incomingDirection != null && travelProgress < 0.5F) {
            activeDirection = incomingDirection;
            movement = 0.5F * (1.0F - travelProgress * 2.0F);
        } else if (outgoingDirection != null) {
            activeDirection = outgoingDirection;
            // For the second half, progress 0.75 gives 0.5 * 0.5 = 0.25 toward the outgoing face.
            // With no incoming direction, progress below 0.5 clamps to 0, so the item waits at the
            // centre.
            movement = 0.5F * Math.max(0.0F, (travelProgress - 0.5F) * 2.0F);
        } else {
            activeDirection = null;
            movement = 0.0F;
        }

        // Step values are -1, 0 or 1, so only the active axis moves off the 0.5 centre; EAST with
        // movement 0.25 gives x = 0.75.
        float x = 0.5F + (activeDirection == null ? 0.0F : activeDirection.getStepX() * movement);
        float y = 0.5F + (activeDirection == null ? 0.0F : activeDirection.getStepY() * movement);
        float z = 0.5F + (activeDirection == null ? 0.0F : activeDirection.getStepZ() * movement);
        poseStack.translate(x, y, z);
        poseStack.scale(0.35F, 0.35F, 0.35F);
        Minecraft.getInstance().getItemRenderer().renderStatic(renderStack, ItemDisplayContext.FIXED, packedLight, packedOverlay, poseStack, bufferSource, blockEntity.getLevel(), 0);
        poseStack.popPose();
    }

}
