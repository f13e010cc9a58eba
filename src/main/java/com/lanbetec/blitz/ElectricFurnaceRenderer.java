/*
 * Draws the input-slot stack as a small fixed-display item turned with FACING. It draws only while
 * the block state is LIT and the slot holds something, and relies on the server sending both to
 * clients.
 */
package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * While the furnace works, shows the item being smelted just behind its front face, turned toward
 * the viewer.
 */
public class ElectricFurnaceRenderer implements BlockEntityRenderer<ElectricFurnaceBlockEntity> {
    public ElectricFurnaceRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(ElectricFurnaceBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        // LIT can only be read from the furnace block, so any other state is skipped.
        if (!(state.getBlock() instanceof ElectricFurnaceBlock) || !state.getValue(ElectricFurnaceBlock.LIT)) return;
        ItemStack input = blockEntity.inventory.getStackInSlot(ElectricFurnaceBlockEntity.SLOT_INPUT);
        if (input.isEmpty()) return;

        poseStack.pushPose();
        // The pivot is the block's centre at height 0.4, so the turn below swings around the
        // middle.
        poseStack.translate(0.5F, 0.4F, 0.5F);
        // Same turn as the macerator fan: local +Z points out of the front face.
        poseStack.mulPose(Axis.YP.rotationDegrees(-state.getValue(ElectricFurnaceBlock.FACING).toYRot()));
        // After the turn, +0.3 on local Z moves the item toward the front face, leaving it 0.2
        // inside the block edge, which is 0.5 from the centre.
        poseStack.translate(0.0F, 0.0F, 0.3F);
        // Drawn at 40% of full size.
        poseStack.scale(0.4F, 0.4F, 0.4F);
        Minecraft.getInstance().getItemRenderer().renderStatic(input, ItemDisplayContext.FIXED, packedLight, packedOverlay,
                poseStack, bufferSource, blockEntity.getLevel(), 0);
        poseStack.popPose();
    }
}
