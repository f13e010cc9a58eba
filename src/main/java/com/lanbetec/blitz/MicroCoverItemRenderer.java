package com.lanbetec.blitz;

import java.util.EnumSet;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.RenderTypeHelper;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws a cover item as a slab of its material: the source block's model squeezed to the cover's
 * thickness, lying on its DOWN side as a cover placed on the floor. Used only because the item
 * model's parent is minecraft:builtin/entity.
 */
public class MicroCoverItemRenderer extends BlockEntityWithoutLevelRenderer {
    public MicroCoverItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Block block = MicroCoverItem.resolveBlock(MicroCoverItem.getCoverBlockId(stack));
        // A stack without a usable source shows the material a cover block starts with.
        if (block == null || block.defaultBlockState().isAir()) {
            block = Blocks.SMOOTH_STONE;
        }
        BlockState state = block.defaultBlockState();
        // Clamped as the placed cover is, since item components are not range-checked.
        float height = Math.max(1, Math.min(8, MicroCoverItem.getPixels(stack))) / 16.0F;

        BlockRenderDispatcher blockRenderer = Minecraft.getInstance().getBlockRenderer();
        // No level or position here, so tinted blocks (grass, leaves) take their handler's default
        // colour. Every face is drawn: the item has no neighbouring covers to hide them.
        BakedModel coverModel = new MicroCoverStandaloneBakedModel.TransformedCuboidModel(
                blockRenderer.getBlockModel(state),
                0.0F, 0.0F, 0.0F,
                1.0F, height, 1.0F,
                MicroCoverModelDataHelper.computeTintColors(state, null, null),
                EnumSet.noneOf(Direction.class));

        // One pass per render type of the source block, so cut-out and translucent materials
        // (leaves, glass) keep their look. Seed 42 is the one the game uses for single blocks.
        for (RenderType renderType : coverModel.getRenderTypes(state, RandomSource.create(42L), ModelData.EMPTY).asList()) {
            blockRenderer.getModelRenderer().renderModel(
                    poseStack.last(),
                    bufferSource.getBuffer(RenderTypeHelper.getEntityRenderType(renderType, false)),
                    state,
                    coverModel,
                    1.0F, 1.0F, 1.0F,
                    packedLight,
                    packedOverlay,
                    ModelData.EMPTY,
                    renderType);
        }
    }
}
