/*
 * Draws coloured boxes that show water or lava flowing inside a pipe. renderFlow picks the colour
 * from the lava flag, takes the debug quads buffer and draws a central core. It then draws one arm
 * for each direction whose connection property exists on the state and is true. Each arm runs from
 * the core to that face of the block.
 */
package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

final class PipeFluidRenderHelper {
    /**
     * The core spans 6.5/16 to 9.5/16 on every axis, a cube 3/16 wide centred in the block.
     */
    private static final float MIN = 0.40625F;
    private static final float MAX = 0.59375F;
    private static final int WATER_COLOR = 0xCC3F76E4;
    private static final int LAVA_COLOR = 0xCCFF7A18;

    private PipeFluidRenderHelper() {
    }

    static void renderFlow(BlockState state, boolean lava, PoseStack poseStack, MultiBufferSource bufferSource) {
        int color = lava ? LAVA_COLOR : WATER_COLOR;
        var consumer = bufferSource.getBuffer(RenderType.debugQuads());
        PoseStack.Pose pose = poseStack.last();

        BlitzRenderBoxes.renderBox(pose, consumer, MIN, MIN, MIN, MAX, MAX, MAX, color);

        for (Direction direction : Direction.values()) {
            // hasProperty is checked first because getValue throws for a property the state does
            // not have.
            if (!state.hasProperty(PipeBlock.getPropertyForDirection(direction))) {
                continue;
            }
            if (!state.getValue(PipeBlock.getPropertyForDirection(direction))) {
                continue;
            }

            renderArm(pose, consumer, direction, color);
        }
    }

    /**
     * Each arm fills the gap between one core face and the block edge. For example, NORTH runs
     * along z from 0 to MIN while x and y stay within the core.
     */
    private static void renderArm(PoseStack.Pose pose, VertexConsumer consumer, Direction direction, int color) {
        switch (direction) {
            case NORTH -> BlitzRenderBoxes.renderBox(pose, consumer, MIN, MIN, 0.0F, MAX, MAX, MIN, color);
            case SOUTH -> BlitzRenderBoxes.renderBox(pose, consumer, MIN, MIN, MAX, MAX, MAX, 1.0F, color);
            case EAST -> BlitzRenderBoxes.renderBox(pose, consumer, MAX, MIN, MIN, 1.0F, MAX, MAX, color);
            case WEST -> BlitzRenderBoxes.renderBox(pose, consumer, 0.0F, MIN, MIN, MIN, MAX, MAX, color);
            case UP -> BlitzRenderBoxes.renderBox(pose, consumer, MIN, MAX, MIN, MAX, 1.0F, MAX, color);
            case DOWN -> BlitzRenderBoxes.renderBox(pose, consumer, MIN, 0.0F, MIN, MAX, MIN, MAX, color);
        }
    }
}
