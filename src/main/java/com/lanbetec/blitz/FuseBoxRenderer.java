package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the fuses on the front face of the box, each where a click on that spot reaches its slot.
 */
public class FuseBoxRenderer implements BlockEntityRenderer<FuseBoxBlockEntity> {
    /**
     * The front face of the box lies 5 pixels out from the wall (see the FuseBoxBlock shapes); the
     * fuses sit just in front of it.
     */
    private static final float FRONT_DEPTH = 5.0F / 16.0F + 0.01F;
    private static final float SLOT_HEIGHT = 7.5F / 16.0F;
    private static final float ITEM_SCALE = 0.22F;

    public FuseBoxRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(FuseBoxBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        if (!blockEntity.getBlockState().hasProperty(FuseBoxBlock.FACING)) {
            return;
        }
        Direction facing = blockEntity.getBlockState().getValue(FuseBoxBlock.FACING);

        for (int slot = 0; slot < blockEntity.inventory.getSlots(); slot++) {
            ItemStack fuse = blockEntity.inventory.getStackInSlot(slot);
            if (fuse.isEmpty()) {
                continue;
            }
            poseStack.pushPose();
            poseStack.translate(slotX(facing, slot), SLOT_HEIGHT, slotZ(facing, slot));
            // Turns the flat item to face out of the front. toYRot gives SOUTH 0, WEST 90, NORTH
            // 180 and EAST 270.
            poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
            poseStack.scale(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);
            Minecraft.getInstance().getItemRenderer().renderStatic(fuse, ItemDisplayContext.FIXED, packedLight, packedOverlay, poseStack, bufferSource, blockEntity.getLevel(), 0);
            poseStack.popPose();
        }
    }

    /**
     * Centre of the quarter band getSlotFromHit maps to this slot, in block coordinates. Slot s
     * covers left_to_right from 0.75 - 0.25 s to 1 - 0.25 s; with left_to_right = 1 - x (NORTH)
     * that is x from 0.25 s to 0.25 s + 0.25, and with left_to_right = x (SOUTH) the mirror.
     * EAST (1 - z) and WEST (z) use z the same way.
     */
    private static float bandCentre(Direction facing, int slot) {
        boolean rising = facing == Direction.NORTH || facing == Direction.EAST;
        return rising ? 0.125F + 0.25F * slot : 0.875F - 0.25F * slot;
    }

    private static float slotX(Direction facing, int slot) {
        return switch (facing) {
            case NORTH, SOUTH -> bandCentre(facing, slot);
            // The box sits against the side opposite FACING, so its front face is 5 pixels from
            // that wall.
            case WEST -> 1.0F - FRONT_DEPTH;
            case EAST -> FRONT_DEPTH;
            default -> 0.5F;
        };
    }

    private static float slotZ(Direction facing, int slot) {
        return switch (facing) {
            case WEST, EAST -> bandCentre(facing, slot);
            case NORTH -> 1.0F - FRONT_DEPTH;
            case SOUTH -> FRONT_DEPTH;
            default -> 0.5F;
        };
    }
}
