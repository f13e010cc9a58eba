// Stand-in for net.minecraft.client.renderer.block.ModelBlockRenderer (Minecraft, with NeoForge's renderModel overload): writes a baked model's quads into a buffer.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.IQuadTransformer;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public class ModelBlockRenderer {
    /** The order the quads are written in: the unculled ones, then each face's. */
    public static final Direction[] SIDES = {null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    /**
     * Writes the model's quads for one render type (unculled, then each face's) with one light and overlay for all. Tinted quads are
     * multiplied by red/green/blue (0..1); every quad keeps its own vertex colour.
     */
    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, @Nullable BlockState state, BakedModel model, float red, float green, float blue,
                            int packedLight, int packedOverlay, ModelData modelData, @Nullable RenderType renderType) {
        for (Direction side : SIDES) {
            for (BakedQuad quad : model.getQuads(state, side, RandomSource.create(42L), modelData, renderType)) {
                float r = quad.isTinted() ? Math.clamp(red, 0.0F, 1.0F) : 1.0F;
                float g = quad.isTinted() ? Math.clamp(green, 0.0F, 1.0F) : 1.0F;
                float b = quad.isTinted() ? Math.clamp(blue, 0.0F, 1.0F) : 1.0F;
                putQuad(pose, consumer, quad, r, g, b, packedLight, packedOverlay);
            }
        }
    }

    private static void putQuad(PoseStack.Pose pose, VertexConsumer consumer, BakedQuad quad, float red, float green, float blue, int light, int overlay) {
        int[] data = quad.getVertices();
        int stride = data.length / 4;
        Direction face = quad.getDirection();
        for (int i = 0; i < 4; i++) {
            int base = i * stride;
            int abgr = data[base + IQuadTransformer.COLOR];
            consumer.addVertex(pose, Float.intBitsToFloat(data[base]), Float.intBitsToFloat(data[base + 1]), Float.intBitsToFloat(data[base + 2]))
                    .setColor((int) ((abgr & 0xFF) * red), (int) ((abgr >> 8 & 0xFF) * green), (int) ((abgr >> 16 & 0xFF) * blue), abgr >>> 24)
                    .setUv(Float.intBitsToFloat(data[base + IQuadTransformer.UV0]), Float.intBitsToFloat(data[base + IQuadTransformer.UV0 + 1]))
                    .setOverlay(overlay)
                    .setLight(light)
                    .setNormal(pose, face.getStepX(), face.getStepY(), face.getStepZ());
        }
    }
}
