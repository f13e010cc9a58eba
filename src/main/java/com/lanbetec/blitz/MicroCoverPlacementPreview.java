/*
 * Draws a translucent box on the client wherever a held micro cover would go, using the block
 * highlight event and the main hand stack before the offhand. It repeats useOn's decisions through
 * the shared face choosers: for a CoverableBlockEntity target the box sits in the host's own cell
 * on the first free face, otherwise in the neighbouring cell, stepping up over fluid and skipping
 * cells that are not replaceable or where the cover cannot survive. The cover's shape for that
 * face and thickness is drawn as its bounding box, moved relative to the camera.
 */
package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;

@EventBusSubscriber(modid = "blitz", value = Dist.CLIENT)
public class MicroCoverPlacementPreview {
    private static final int PREVIEW_COLOR = 0x66A8E6FF;

    @SubscribeEvent
    public static void renderPreview(RenderHighlightEvent.Block event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) return;

        ItemStack stack = minecraft.player.getMainHandItem();
        // The main hand wins when both hands hold a cover.
        if (!stack.is(BlitzMod.MICRO_COVER.get())) {
            stack = minecraft.player.getOffhandItem();
            if (!stack.is(BlitzMod.MICRO_COVER.get())) return;
        }

        Level level = minecraft.level;
        Direction clickedFace = event.getTarget().getDirection();
        BlockPos clickedPos = event.getTarget().getBlockPos();
        BlockPos placePos = clickedPos.relative(clickedFace);
        Direction previewFace = MicroCoverItem.chooseStandaloneFace(clickedFace, event.getTarget().getLocation(), clickedPos);
        BlockEntity clickedBlockEntity = level.getBlockEntity(clickedPos);
        if (clickedBlockEntity instanceof CoverableBlockEntity coverableBlockEntity) {
            Direction coverableFace = MicroCoverItem.chooseCoverableFace(clickedFace, event.getTarget().getLocation(), clickedPos, face -> {
                if (clickedBlockEntity instanceof MicroCoverBlockEntity microCoverBlockEntity
                        && face == microCoverBlockEntity.getBlockState().getValue(MicroCoverBlock.FACING)) {
                    return false;
                }
                return !coverableBlockEntity.hasCover(face);
            });
            if (coverableFace == null || coverableBlockEntity.hasCover(coverableFace)) {
                return;
            }
            // A cover added to a host lives in the host's own cell, not the neighbouring one.
            placePos = clickedPos;
            previewFace = coverableFace;
        } else {
            // As in useOn, a click into a fluid cell puts the cover lying on its DOWN side one cell
            // higher, or two when that cell holds fluid too (placeStandaloneCover).
            if (!level.getFluidState(placePos).isEmpty()) {
                placePos = placePos.above();
                previewFace = Direction.DOWN;
                if (!level.getFluidState(placePos).isEmpty()) placePos = placePos.above();
            }
            BlockState replaceState = level.getBlockState(placePos);
            if (!replaceState.canBeReplaced() || !replaceState.getFluidState().isEmpty()) {
                return;
            }
        }

        BlockState previewState = BlitzMod.MICRO_COVER_BLOCK.get().defaultBlockState()
                .setValue(MicroCoverBlock.FACING, previewFace)
                .setValue(MicroCoverBlock.PIXELS, Math.max(1, Math.min(8, MicroCoverItem.getPixels(stack))));
        // The survival check applies only to standalone placement, as useOn adds host covers
        // without one.
        if (!(clickedBlockEntity instanceof CoverableBlockEntity) && !previewState.canSurvive(level, placePos)) {
            return;
        }

        // The new cover's own shape: the block's shape would add the host's covers to it.
        VoxelShape shape = MicroCoverBlock.getCoverShape(previewFace, MicroCoverItem.getPixels(stack));

        Vec3 camera = event.getCamera().getPosition();
        AABB bounds = shape.bounds();
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // The pose stack has the camera at its origin, so the block position is shifted by the
        // camera position.
        poseStack.translate(placePos.getX() - camera.x, placePos.getY() - camera.y, placePos.getZ() - camera.z);

        VertexConsumer buffer = event.getMultiBufferSource().getBuffer(RenderType.debugQuads());
        // Only the bounding box of the shape is drawn, so the preview is always one box.
        BlitzRenderBoxes.renderBox(poseStack.last(), buffer,
                (float) bounds.minX, (float) bounds.minY, (float) bounds.minZ,
                (float) bounds.maxX, (float) bounds.maxY, (float) bounds.maxZ, PREVIEW_COLOR);

        poseStack.popPose();
    }
}
