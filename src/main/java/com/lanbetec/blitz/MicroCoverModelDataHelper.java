package com.lanbetec.blitz;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Turns the covers of a block entity into the layer list the cover models draw. Client only: it is
 * called from getModelData and the baked models, which may run off the main thread, so it only
 * reads the block entity and returns immutable data.
 */
public final class MicroCoverModelDataHelper {
    public static final ModelProperty<StandaloneData> STANDALONE_DATA = new ModelProperty<>();

    /**
     * Tint indices baked per layer. Block models use index 0 (grass, leaves) and rarely more; a
     * quad with a higher index keeps it and is tinted the normal way.
     */
    private static final int TINT_SLOTS = 3;

    private MicroCoverModelDataHelper() {
    }

    /**
     * The primary cover of the block state first, then one layer per extra cover.
     */
    public static ModelData buildModelData(MicroCoverBlockEntity be) {
        List<CoverLayer> layers = new ArrayList<>();
        BlockState hostState = be.getBlockState();
        // The entity can briefly sit under another state while its block is being replaced.
        if (hostState.hasProperty(MicroCoverBlock.FACING) && hostState.hasProperty(MicroCoverBlock.PIXELS)) {
            addLayer(layers, be, hostState.getValue(MicroCoverBlock.FACING), be.getBlockId(), hostState.getValue(MicroCoverBlock.PIXELS));
        }
        addAttachedLayers(layers, be, be);
        return toModelData(layers);
    }

    /**
     * Only the covers of a pipe or cable. The data is returned even with no layers, so the host
     * model draws alone.
     */
    public static ModelData buildAttachedModelData(BlockEntity be, CoverableBlockEntity coverable) {
        List<CoverLayer> layers = new ArrayList<>();
        addAttachedLayers(layers, be, coverable);
        return toModelData(layers);
    }

    /**
     * One colour per tint index 0..2 from the block's colour handler, with full alpha: the colour
     * is baked into the vertices, and a zero alpha would make cut-out layers (leaves) vanish. -1
     * (white) where the block has no handler. A null level and position give the handler's
     * default colour, as for items.
     */
    static int[] computeTintColors(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos) {
        BlockColors blockColors = Minecraft.getInstance().getBlockColors();
        int[] tintColors = new int[TINT_SLOTS];
        for (int i = 0; i < TINT_SLOTS; i++) {
            tintColors[i] = blockColors.getColor(state, level, pos, i) | 0xFF000000;
        }
        return tintColors;
    }

    private static void addAttachedLayers(List<CoverLayer> layers, BlockEntity be, CoverableBlockEntity coverable) {
        for (Direction face : Direction.values()) {
            if (coverable.hasCover(face)) {
                addLayer(layers, be, face, coverable.getCoverBlockId(face), coverable.getCoverPixels(face));
            }
        }
    }

    /**
     * Ids that name no block, or air, and covers without thickness are left out, so the models never
     * draw an empty or missing-texture slice.
     */
    private static void addLayer(List<CoverLayer> layers, BlockEntity be, Direction face, @Nullable String blockId, int pixels) {
        Block block = MicroCoverItem.resolveBlock(blockId);
        if (block == null || pixels <= 0) {
            return;
        }
        BlockState state = block.defaultBlockState();
        if (state.isAir()) {
            return;
        }
        layers.add(new CoverLayer(face, state, pixels, computeTintColors(state, be.getLevel(), be.getBlockPos())));
    }

    private static ModelData toModelData(List<CoverLayer> layers) {
        return ModelData.builder().with(STANDALONE_DATA, new StandaloneData(List.copyOf(layers))).build();
    }

    public record StandaloneData(List<CoverLayer> layers) {
    }

    /**
     * One cover: the face it lies on, the block whose model it is cut from, its thickness in
     * sixteenths and the baked colour per tint index.
     */
    public record CoverLayer(Direction face, BlockState state, int pixels, int[] tintColors) {
    }
}
