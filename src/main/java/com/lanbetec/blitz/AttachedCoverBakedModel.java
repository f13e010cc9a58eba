/*
 * Draws a block's own model plus extra cover layers that are carried in its model data.
 * getModelData builds that data from the block entity when it is a CoverableBlockEntity. getQuads
 * reads STANDALONE_DATA, keys the layers by face, and walks the faces in a fixed order. For each
 * face it asks MicroCoverStandaloneBakedModel for trimmed bounds and hidden faces, then appends
 * the quads of a TransformedCuboidModel wrapped around that layer's block model. getRenderTypes
 * merges the wrapped model's render types with every layer's, so chunk rendering asks for layer
 * quads in each pass they need.
 */
package com.lanbetec.blitz;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps a block model and adds the quads of the cover layers attached to its block entity.
 */
public class AttachedCoverBakedModel extends BakedModelWrapper<BakedModel> implements IDynamicBakedModel {
    /**
     * Cover quads are appended in this face order, after the base model's quads: up and down
     * first, then the four horizontal faces.
     */
    private static final Direction[] RENDER_ORDER = {
            Direction.UP, Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST
    };

    public AttachedCoverBakedModel(BakedModel originalModel) {
        super(originalModel);
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        // A position with no block entity fails the first instanceof check, so it falls through
        // and keeps the incoming model data unchanged.
        if (level.getBlockEntity(pos) instanceof BlockEntity blockEntity
                && blockEntity instanceof CoverableBlockEntity coverable) {
            return MicroCoverModelDataHelper.buildAttachedModelData(blockEntity, coverable);
        }
        return modelData;
    }

    @Override
    public List<BakedQuad> getQuads(
            @Nullable BlockState state,
            @Nullable Direction side,
            RandomSource rand,
            ModelData extraData,
            @Nullable RenderType renderType) {
        // The wrapped model's list is copied rather than added to, so the addAll calls below never
        // touch a list the wrapped model returned.
        List<BakedQuad> result = new ArrayList<>(originalModel.getQuads(state, side, rand, extraData, renderType));
        MicroCoverModelDataHelper.StandaloneData data =
                extraData.get(MicroCoverModelDataHelper.STANDALONE_DATA);
        // With no data or no layers the result is exactly the base model's quads.
        if (data == null || data.layers().isEmpty()) {
            return result;
        }

        EnumMap<Direction, MicroCoverModelDataHelper.CoverLayer> layersByFace =
                new EnumMap<>(Direction.class);
        // If two layers name the same face, the later one in the list replaces the earlier, so at
        // most one layer per face is drawn.
        for (MicroCoverModelDataHelper.CoverLayer layer : data.layers()) {
            layersByFace.put(layer.face(), layer);
        }

        for (Direction face : RENDER_ORDER) {
            MicroCoverModelDataHelper.CoverLayer layer = layersByFace.get(face);
            if (layer == null) {
                continue;
            }

            // Bounds are computed against the whole face map, so layers on other faces can trim
            // this one; a layer trimmed to an invalid box is skipped.
            MicroCoverStandaloneBakedModel.Bounds bounds =
                    MicroCoverStandaloneBakedModel.computeTrimmedBounds(layersByFace, face);
            if (!bounds.isValid()) {
                continue;
            }

            // The layer's block model is looked up again for each layer on every call.
            BakedModel sourceModel = Minecraft.getInstance().getBlockRenderer().getBlockModel(layer.state());
            BakedModel transformed = new MicroCoverStandaloneBakedModel.TransformedCuboidModel(
                    sourceModel,
                    bounds.minX(), bounds.minY(), bounds.minZ(),
                    bounds.maxX(), bounds.maxY(), bounds.maxZ(),
                    layer.tintColors(),
                    MicroCoverStandaloneBakedModel.computeHiddenFaces(layersByFace, face));

            // Quads are requested with the layer's own block state but the caller's side and
            // render type, so only layer quads for the current face and pass are added.
            result.addAll(transformed.getQuads(layer.state(), side, rand, extraData, renderType));
        }

        return result;
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        MicroCoverModelDataHelper.StandaloneData standaloneData =
                data.get(MicroCoverModelDataHelper.STANDALONE_DATA);
        // Without layers this model reports the same render types as the wrapped model.
        if (standaloneData == null || standaloneData.layers().isEmpty()) {
            return originalModel.getRenderTypes(state, rand, data);
        }

        List<ChunkRenderTypeSet> sets = new ArrayList<>();
        sets.add(originalModel.getRenderTypes(state, rand, data));
        for (MicroCoverModelDataHelper.CoverLayer layer : standaloneData.layers()) {
            BakedModel sourceModel = Minecraft.getInstance().getBlockRenderer().getBlockModel(layer.state());
            // Layer models are queried with empty model data rather than this block's data.
            sets.add(sourceModel.getRenderTypes(layer.state(), rand, ModelData.EMPTY));
        }

        // The union is needed because a render type that only a layer uses would otherwise never
        // be requested, and that layer's quads would not be drawn.
        return ChunkRenderTypeSet.union(sets);
    }
}
