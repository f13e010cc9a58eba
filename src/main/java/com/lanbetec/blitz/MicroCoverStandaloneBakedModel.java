/*
 * Draws a block's micro covers as one dynamic model, each cover a thin slab built from the
 * covering block's own model. getModelData reads the layer list from the block entity, and
 * getQuads then keys the layers by face, visiting the faces in a fixed order. For each layer,
 * computeTrimmedBounds gives the slab's box and computeHiddenFaces picks which of its sides touch
 * other covers. TransformedCuboidModel squeezes the source quads into that box, drops the hidden
 * sides and bakes tint colours into the vertex data. getRenderTypes unions the render types of
 * every covering block, so the chunk asks for quads in each of those layers.
 */
package com.lanbetec.blitz;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.IQuadTransformer;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public class MicroCoverStandaloneBakedModel extends BakedModelWrapper<BakedModel> implements IDynamicBakedModel {
    /**
     * Sets the order in which slabs are appended to the result: up, down, then the four horizontal
     * faces. It lists all six directions, so every keyed layer is visited exactly once.
     */
    private static final Direction[] RENDER_ORDER = {
            Direction.UP,
            Direction.DOWN,
            Direction.NORTH,
            Direction.SOUTH,
            Direction.WEST,
            Direction.EAST
    };

    public MicroCoverStandaloneBakedModel(BakedModel originalModel) {
        super(originalModel);
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        // Only a MicroCoverBlockEntity supplies data; with any other block entity, or none, the
        // model data is EMPTY and getQuads returns no quads.
        if (level.getBlockEntity(pos) instanceof MicroCoverBlockEntity blockEntity) {
            return MicroCoverModelDataHelper.buildModelData(blockEntity);
        }

        return ModelData.EMPTY;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand, ModelData extraData, @Nullable RenderType renderType) {
        MicroCoverModelDataHelper.StandaloneData data = extraData.get(MicroCoverModelDataHelper.STANDALONE_DATA);
        if (data == null || data.layers().isEmpty()) {
            return List.of();
        }

        // Keyed by face, so if two layers name the same face the later one in the list replaces
        // the earlier one.
        EnumMap<Direction, MicroCoverModelDataHelper.CoverLayer> layersByFace = new EnumMap<>(Direction.class);
        for (MicroCoverModelDataHelper.CoverLayer layer : data.layers()) {
            layersByFace.put(layer.face(), layer);
        }

        List<BakedQuad> result = new ArrayList<>();
        for (Direction face : RENDER_ORDER) {
            MicroCoverModelDataHelper.CoverLayer layer = layersByFace.get(face);
            if (layer == null) {
                continue;
            }

            // The box comes only from this layer's face and clamped thickness; the isValid check
            // skips any box that is empty or inverted on some axis.
            Bounds bounds = computeTrimmedBounds(layersByFace, face);
            if (!bounds.isValid()) {
                continue;
            }

            // The slab borrows the normal block model of the covering state, looked up on every
            // call rather than cached.
            BakedModel sourceModel = Minecraft.getInstance().getBlockRenderer().getBlockModel(layer.state());
            TransformedCuboidModel transformed = new TransformedCuboidModel(
                    sourceModel,
                    bounds.minX(),
                    bounds.minY(),
                    bounds.minZ(),
                    bounds.maxX(),
                    bounds.maxY(),
                    bounds.maxZ(),
                    layer.tintColors(),
                    computeHiddenFaces(layersByFace, face)
            );

            // The covering state, not the host state, is passed down, while side and renderType
            // pass through unchanged, so a culled-side query only collects that side's quads from
            // each slab.
            result.addAll(transformed.getQuads(layer.state(), side, rand, extraData, renderType));
        }

        return result;
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        MicroCoverModelDataHelper.StandaloneData standaloneData = data.get(MicroCoverModelDataHelper.STANDALONE_DATA);
        if (standaloneData == null || standaloneData.layers().isEmpty()) {
            return ChunkRenderTypeSet.none();
        }

        List<ChunkRenderTypeSet> sets = new ArrayList<>();
        for (MicroCoverModelDataHelper.CoverLayer layer : standaloneData.layers()) {
            BakedModel sourceModel = Minecraft.getInstance().getBlockRenderer().getBlockModel(layer.state());
            // ModelData.EMPTY is passed because the covering block's model gets no data of its own
            // here.
            sets.add(sourceModel.getRenderTypes(layer.state(), rand, ModelData.EMPTY));
        }

        // The union lets the chunk render every layer any covering block needs; getQuads is then
        // called once per render type.
        return ChunkRenderTypeSet.union(sets);
    }

    public static Bounds computeTrimmedBounds(EnumMap<Direction, MicroCoverModelDataHelper.CoverLayer> layersByFace, Direction face) {
        float minX = 0.0F;
        float minY = 0.0F;
        float minZ = 0.0F;
        float maxX = 1.0F;
        float maxY = 1.0F;
        float maxZ = 1.0F;

        // Example: an UP layer of 4 pixels gives 4/16 = 0.25, so minY becomes 0.75 and the box
        // spans x 0..1, y 0.75..1, z 0..1.
        float thickness = clampThickness(layersByFace.get(face).pixels());

        switch (face) {
            case DOWN -> maxY = Math.min(maxY, minY + thickness);
            case UP -> minY = Math.max(minY, maxY - thickness);
            case NORTH -> maxZ = Math.min(maxZ, minZ + thickness);
            case SOUTH -> minZ = Math.max(minZ, maxZ - thickness);
            case WEST -> maxX = Math.min(maxX, minX + thickness);
            case EAST -> minX = Math.max(minX, maxX - thickness);
        }

        return new Bounds(minX, minY, minZ, maxX, maxY, maxZ);
    }

    private static float clampThickness(int pixels) {
        // Clamps to 1..8 pixels before dividing by 16. So 0 becomes 1/16 and 12 becomes 8/16, and
        // a slab is at most half the block thick.
        return Math.max(1, Math.min(8, pixels)) / 16.0F;
    }

    // Faces touching another cover are hidden; the opposite face only when both covers together fill the block.
    public static EnumSet<Direction> computeHiddenFaces(EnumMap<Direction, MicroCoverModelDataHelper.CoverLayer> layersByFace, Direction face) {
        EnumSet<Direction> hidden = EnumSet.noneOf(Direction.class);
        for (Direction direction : Direction.values()) {
            if (direction == face) {
                continue;
            }

            MicroCoverModelDataHelper.CoverLayer neighbor = layersByFace.get(direction);
            if (neighbor == null) {
                continue;
            }

            if (direction == face.getOpposite()) {
                // Example: UP 8 and DOWN 8 give 0.5 + 0.5 = 1.0, so the sides that meet are
                // hidden. UP 4 and DOWN 8 give 0.75, which leaves a gap, so both stay visible.
                float combinedThickness = clampThickness(layersByFace.get(face).pixels()) + clampThickness(neighbor.pixels());
                if (combinedThickness >= 1.0F) {
                    hidden.add(direction);
                }
            } else {
                hidden.add(direction);
            }
        }

        return hidden;
    }

    /**
     * Coordinates are in block units, where 0..1 spans one full block on each axis.
     */
    public record Bounds(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        public boolean isValid() {
            return maxX > minX && maxY > minY && maxZ > minZ;
        }
    }

    /**
     * Wraps one source model and remaps each of its quads from the unit cube into the given box.
     */
    public static final class TransformedCuboidModel extends BakedModelWrapper<BakedModel> implements IDynamicBakedModel {
        private final float minX;
        private final float minY;
        private final float minZ;
        private final float maxX;
        private final float maxY;
        private final float maxZ;
        private final int[] tintColors;
        private final EnumSet<Direction> hiddenFaces;

        public TransformedCuboidModel(
                BakedModel originalModel,
                float minX,
                float minY,
                float minZ,
                float maxX,
                float maxY,
                float maxZ,
                int[] tintColors,
                EnumSet<Direction> hiddenFaces
        ) {
            super(originalModel);
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
            // A null tint array bakes no tints, so tinted quads keep their tint index.
            this.tintColors = tintColors == null ? new int[0] : tintColors;
            // The set is copied, so later changes to the caller's set do not reach this model.
            this.hiddenFaces = hiddenFaces == null ? EnumSet.noneOf(Direction.class) : EnumSet.copyOf(hiddenFaces);
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand, ModelData extraData, @Nullable RenderType renderType) {
            // A culled-side query for a hidden side, or for a side moved in off the block's edge,
            // returns nothing without asking the source model.
            if (side != null && (this.hiddenFaces.contains(side) || !isOnBlockEdge(side))) {
                return List.of();
            }

            // Copied into an ArrayList because more quads may be appended below.
            List<BakedQuad> quads = new ArrayList<>(this.originalModel.getQuads(state, side, rand, extraData, renderType));
            if (side == null) {
                // A side moved in off the block's edge goes with the general quads: under its cull
                // side, a neighbour touching that block face would cull it and leave a hole.
                for (Direction direction : Direction.values()) {
                    if (!isOnBlockEdge(direction)) {
                        quads.addAll(this.originalModel.getQuads(state, direction, rand, extraData, renderType));
                    }
                }
            }
            if (quads.isEmpty()) {
                return quads;
            }

            // Filtering by each quad's own direction also drops general quads that face a hidden
            // side.
            return quads.stream()
                    .filter(quad -> !this.hiddenFaces.contains(quad.getDirection()))
                    .map(this::transformQuad)
                    .toList();
        }

        @SuppressWarnings("deprecation")
        private BakedQuad transformQuad(BakedQuad quad) {
            int[] original = quad.getVertices();
            int[] transformed = original.clone();
            // Vertex data holds four vertices of equal width; the first three ints of each vertex
            // are the x, y and z floats.
            int stride = transformed.length / 4;

            for (int i = 0; i < 4; i++) {
                int base = i * stride;
                float x = Float.intBitsToFloat(transformed[base]);
                float y = Float.intBitsToFloat(transformed[base + 1]);
                float z = Float.intBitsToFloat(transformed[base + 2]);

                // Each coordinate is mapped linearly onto the box: y 0.0 in box 0.75..1 becomes
                // 0.75, and y 1.0 stays 1.0.
                transformed[base] = Float.floatToRawIntBits(mapToBounds(x, this.minX, this.maxX));
                transformed[base + 1] = Float.floatToRawIntBits(mapToBounds(y, this.minY, this.maxY));
                transformed[base + 2] = Float.floatToRawIntBits(mapToBounds(z, this.minZ, this.maxZ));
            }

            // Bake the tint into the vertex colors so the quad no longer needs a tint lookup.
            int tintIndex = quad.getTintIndex();
            // Tint indexes outside the array keep their index, so the renderer tints them as
            // usual.
            if (tintIndex >= 0 && tintIndex < this.tintColors.length) {
                int abgr = toAbgr(this.tintColors[tintIndex]);

                for (int i = 0; i < 4; i++) {
                    transformed[i * stride + IQuadTransformer.COLOR] = abgr;
                }
                // -1 marks the quad as untinted, so the renderer does not tint it a second time
                // over the baked colour.
                tintIndex = -1;
            }

            return new BakedQuad(
                    transformed,
                    tintIndex,
                    quad.getDirection(),
                    quad.getSprite(),
                    quad.isShade(),
                    quad.hasAmbientOcclusion()
            );
        }

        /**
         * True when that side of the box lies on the block boundary. For an UP slab with minY
         * 0.75, DOWN is off the edge and the other five sides are on it.
         */
        private boolean isOnBlockEdge(Direction side) {
            return switch (side) {
                case DOWN -> this.minY <= 0.0F;
                case UP -> this.maxY >= 1.0F;
                case NORTH -> this.minZ <= 0.0F;
                case SOUTH -> this.maxZ >= 1.0F;
                case WEST -> this.minX <= 0.0F;
                case EAST -> this.maxX >= 1.0F;
            };
        }

        private static float mapToBounds(float value, float min, float max) {
            return min + ((max - min) * value);
        }

        private static int toAbgr(int argb) {
            // Swaps the red and blue bytes and keeps alpha and green, so 0xFF112233 becomes
            // 0xFF332211.
            return (argb & 0xFF00FF00)
                    | ((argb >> 16) & 0xFF)
                    | ((argb << 16) & 0x00FF0000);
        }
    }
}
