/*
 * Draws the lava and water fill gauges onto the front face of the magma former block in the world.
 * render turns each tank's amount into a 0–1 ratio and skips the whole pass when both tanks are
 * empty. Otherwise it calls renderGauge once per non-empty tank, passing that gauge's horizontal
 * position and texture column. renderGauge picks the lit or unlit block texture from the block
 * state, looks it up in the block atlas, and passes a partly filled rectangle with matching
 * texture coordinates to BlitzRenderBoxes.renderFrontUnitTexturedQuad.
 */
package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public class MagmaFormerRenderer implements BlockEntityRenderer<MagmaFormerBlockEntity> {
    private static final ResourceLocation OFF_TEXTURE = ResourceLocation.fromNamespaceAndPath("blitz", "block/magma_former_off");
    private static final ResourceLocation ON_TEXTURE = ResourceLocation.fromNamespaceAndPath("blitz", "block/magma_former_on");
    /**
     * Source pixel coordinates are divided by this to get 0–1 coordinates inside the sprite, which
     * sprite.wrap then remaps into the atlas.
     */
    private static final float TEXTURE_SIZE = 64.0f;
    private static final float FRONT_SURFACE_INSET = 0.03125f;
    /**
     * Gauge bounds in block units: 31/64 to 51/64, so a full gauge is 0.3125 of a block tall.
     */
    private static final float GAUGE_MIN_Y = 0.484375f;
    private static final float GAUGE_MAX_Y = 0.796875f;
    /**
     * A 4-pixel-tall strip of the texture; the fill is cropped from its top as the tank empties.
     */
    private static final float GAUGE_SOURCE_MIN_Y = 59.0f;
    private static final float GAUGE_SOURCE_MAX_Y = 63.0f;

    public MagmaFormerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
            MagmaFormerBlockEntity blockEntity,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        float lavaRatio = ratio(blockEntity.getLavaAmount(), blockEntity.getLavaCapacity());
        float waterRatio = ratio(blockEntity.getWaterAmount(), blockEntity.getWaterCapacity());

        // Returning before pushPose means an empty machine costs no buffer or pose work.
        if (lavaRatio <= 0.0f && waterRatio <= 0.0f) {
            return;
        }

        poseStack.pushPose();
        if (lavaRatio > 0.0f) {
            // Lava spans block x 0.25–0.375 using texture columns 55–57; water below spans
            // 0.625–0.75 using columns 60–62.
            renderGauge(blockEntity, poseStack, bufferSource, packedLight, packedOverlay, 0.250f, 55.0f, lavaRatio);
        }
        if (waterRatio > 0.0f) {
            renderGauge(blockEntity, poseStack, bufferSource, packedLight, packedOverlay, 0.625f, 60.0f, waterRatio);
        }
        poseStack.popPose();
    }

    private static float ratio(int value, int capacity) {
        // Zero capacity returns 0 to avoid dividing by zero, and the clamp keeps an overfull tank
        // at 1.
        if (capacity <= 0 || value <= 0) {
            return 0.0f;
        }
        return Math.max(0.0f, Math.min(1.0f, (float) value / capacity));
    }

    private static void renderGauge(
            MagmaFormerBlockEntity blockEntity,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay,
            float minX,
            float sourceMinX,
            float ratio
    ) {
        ResourceLocation texture = blockEntity.getBlockState().getValue(MagmaFormerBlock.LIT)
                ? ON_TEXTURE
                : OFF_TEXTURE;
        TextureAtlasSprite sprite = Minecraft.getInstance()
                .getTextureAtlas(TextureAtlas.LOCATION_BLOCKS)
                .apply(texture);
        VertexConsumer buffer = sprite.wrap(bufferSource.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)));
        float maxX = minX + 0.125f;
        // Example at ratio 0.5: filledHeight = 0.3125 × 0.5 = 0.15625, so fillMaxY = 0.640625, and
        // sourceFillMinY = 63 − 4 × 0.5 = 61. The geometry and the texture therefore both keep
        // their bottom half and grow upward together.
        float filledHeight = (GAUGE_MAX_Y - GAUGE_MIN_Y) * ratio;
        float fillMaxY = GAUGE_MIN_Y + filledHeight;
        // Two source pixels (2/64) match the 0.125-block gauge width (8/64), so the texture is not
        // stretched sideways.
        float sourceMaxX = sourceMinX + 2.0f;
        float sourceFillMinY = GAUGE_SOURCE_MAX_Y - (GAUGE_SOURCE_MAX_Y - GAUGE_SOURCE_MIN_Y) * ratio;
        BlitzRenderBoxes.renderFrontUnitTexturedQuad(
                poseStack.last(),
                buffer,
                blockEntity.getBlockState().getValue(MagmaFormerBlock.FACING),
                minX,
                GAUGE_MIN_Y,
                maxX,
                fillMaxY,
                FRONT_SURFACE_INSET,
                sourceMinX / TEXTURE_SIZE,
                sourceFillMinY / TEXTURE_SIZE,
                sourceMaxX / TEXTURE_SIZE,
                GAUGE_SOURCE_MAX_Y / TEXTURE_SIZE,
                0xFFFFFFFF,
                packedLight,
                packedOverlay
        );
    }
}
