// Stand-in for net.minecraft.client.renderer.block.BlockRenderDispatcher (Minecraft): the block model lookup, and writing a block's model quads into a buffer.
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.IQuadTransformer;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public class BlockRenderDispatcher {
    private final BlockModelShaper blockModelShaper;
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public BlockRenderDispatcher(BlockModelShaper blockModelShaper) {
        this.blockModelShaper = blockModelShaper;
    }

    public BlockModelShaper getBlockModelShaper() {
        return blockModelShaper;
    }

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }

    public BakedModel getBlockModel(BlockState state) {
        return blockModelShaper.getBlockModel(state);
    }

    /**
     * Writes the model's quads for one render type: unculled ones, then each face's (skipped with checkSides when the
     * neighbour is a full opaque block), tinted through BlockColors and lit with the light in front of the face.
     */
    public void renderBatched(BlockState state, BlockPos pos, BlockAndTintGetter level, PoseStack poseStack, VertexConsumer consumer,
                              boolean checkSides, RandomSource random, ModelData modelData, @Nullable RenderType renderType) {
        BakedModel model = getBlockModel(state);
        List<Direction> sides = new ArrayList<>();
        sides.add(null);
        sides.addAll(List.of(Direction.values()));
        for (Direction side : sides) {
            if (side != null && checkSides) {
                BlockPos neighbour = pos.relative(side);
                BlockState neighbourState = level.getBlockState(neighbour);
                if (neighbourState.canOcclude() && neighbourState.isCollisionShapeFullBlock(level, neighbour)) {
                    continue;
                }
            }
            int light = BlockEntityRenderDispatcher.lightAt(level, side == null ? pos : pos.relative(side));
            for (BakedQuad quad : model.getQuads(state, side, random, modelData, renderType)) {
                putQuad(poseStack.last(), consumer, quad, state, pos, level, light);
            }
        }
    }

    private static void putQuad(PoseStack.Pose pose, VertexConsumer consumer, BakedQuad quad, BlockState state, BlockPos pos, BlockAndTintGetter level, int light) {
        int tint = quad.isTinted() ? Minecraft.getInstance().getBlockColors().getColor(state, level, pos, quad.getTintIndex()) : -1;
        int[] data = quad.getVertices();
        int stride = data.length / 4;
        Direction face = quad.getDirection();
        for (int i = 0; i < 4; i++) {
            int base = i * stride;
            int abgr = data[base + IQuadTransformer.COLOR];
            int r = abgr & 0xFF;
            int g = abgr >> 8 & 0xFF;
            int b = abgr >> 16 & 0xFF;
            int a = abgr >>> 24;
            if (tint != -1) {
                r = r * (tint >> 16 & 0xFF) / 255;
                g = g * (tint >> 8 & 0xFF) / 255;
                b = b * (tint & 0xFF) / 255;
            }
            consumer.addVertex(pose, Float.intBitsToFloat(data[base]), Float.intBitsToFloat(data[base + 1]), Float.intBitsToFloat(data[base + 2]))
                    .setColor(r, g, b, a)
                    .setUv(Float.intBitsToFloat(data[base + IQuadTransformer.UV0]), Float.intBitsToFloat(data[base + IQuadTransformer.UV0 + 1]))
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light)
                    .setNormal(pose, face.getStepX(), face.getStepY(), face.getStepZ());
        }
    }
}
