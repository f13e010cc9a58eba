// Stand-in for net.minecraft.client.resources.model.ModelManager (Minecraft): the baked models by variant location.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager {
    public static final ModelResourceLocation MISSING_MODEL_LOCATION = new ModelResourceLocation(ResourceLocation.withDefaultNamespace("builtin/missing"), "missing");
    private final Map<ModelResourceLocation, BakedModel> bakedRegistry = new LinkedHashMap<>();
    private boolean baked;
    private final BlockModelShaper blockModelShaper = new BlockModelShaper(this);
    private final BakedModel missingModel = cube(TextureAtlas.get(TextureAtlas.LOCATION_BLOCKS).getSprite(TextureAtlas.MISSING), -1);

    public BlockModelShaper getBlockModelShaper() {
        return blockModelShaper;
    }

    public BakedModel getModel(ModelResourceLocation location) {
        bakeIfNeeded();
        return bakedRegistry.getOrDefault(location, missingModel);
    }

    /** The baked models (what ModelEvent.ModifyBakingResult hands out; changes go straight into use). */
    public Map<ModelResourceLocation, BakedModel> getModels() {
        bakeIfNeeded();
        return bakedRegistry;
    }

    /**
     * Bakes (on first use, after the registries are filled) one model per state of every registered block: a full cube whose faces use the sprite
     * "&lt;ns&gt;:block/&lt;path&gt;" of the blocks atlas (the missing sprite when there is no such texture).
     */
    private void bakeIfNeeded() {
        if (!baked) {
            bakeBlockModels();
        }
    }

    public void bakeBlockModels() {
        baked = true;
        TextureAtlas atlas = TextureAtlas.get(TextureAtlas.LOCATION_BLOCKS);
        // Unlike the game, which reads blockstate and model files, every state of every block gets
        // the same full cube textured with the sprite named after the block.
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            TextureAtlasSprite sprite = atlas.getSprite(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath()));
            BakedModel model = cube(sprite, -1);
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                bakedRegistry.putIfAbsent(BlockModelShaper.stateToModelLocation(state), model);
            }
        }
    }

    /** A unit cube: one quad per face, culled against that face, in the block vertex format (8 ints per vertex). */
    public static BakedModel cube(TextureAtlasSprite sprite, int tintIndex) {
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        for (Direction face : Direction.values()) {
            culled.put(face, List.of(new BakedQuad(faceVertices(face, sprite), tintIndex, face, sprite, true, true)));
        }
        return new SimpleBakedModel(new ArrayList<>(), culled, true, sprite, SimpleBakedModel.solid());
    }

    private static int[] faceVertices(Direction face, TextureAtlasSprite sprite) {
        float[][] corners = switch (face) {
            case DOWN -> new float[][] {{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}};
            case UP -> new float[][] {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}};
            case NORTH -> new float[][] {{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}};
            case SOUTH -> new float[][] {{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}};
            case WEST -> new float[][] {{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}};
            case EAST -> new float[][] {{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}};
        };
        float[][] uvs = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        int normal = (face.getStepX() * 127 & 0xFF) | (face.getStepY() * 127 & 0xFF) << 8 | (face.getStepZ() * 127 & 0xFF) << 16;
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            int base = i * 8;
            data[base] = Float.floatToRawIntBits(corners[i][0]);
            data[base + 1] = Float.floatToRawIntBits(corners[i][1]);
            data[base + 2] = Float.floatToRawIntBits(corners[i][2]);
            data[base + 3] = 0xFFFFFFFF;
            data[base + 4] = Float.floatToRawIntBits(sprite.getU(uvs[i][0]));
            data[base + 5] = Float.floatToRawIntBits(sprite.getV(uvs[i][1]));
            data[base + 6] = 0;
            data[base + 7] = normal;
        }
        return data;
    }
}
