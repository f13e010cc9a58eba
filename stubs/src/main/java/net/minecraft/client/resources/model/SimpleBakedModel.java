// Stand-in for net.minecraft.client.resources.model.SimpleBakedModel (Minecraft): a model with fixed quads, per culling face and unculled.
package net.minecraft.client.resources.model;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> unculledFaces;
    private final Map<Direction, List<BakedQuad>> culledFaces;
    private final boolean hasAmbientOcclusion;
    private final TextureAtlasSprite particleIcon;
    private final ChunkRenderTypeSet renderTypes;

    public SimpleBakedModel(List<BakedQuad> unculledFaces, Map<Direction, List<BakedQuad>> culledFaces, boolean hasAmbientOcclusion,
                            TextureAtlasSprite particleIcon, ChunkRenderTypeSet renderTypes) {
        this.unculledFaces = List.copyOf(unculledFaces);
        this.culledFaces = new EnumMap<>(Direction.class);
        culledFaces.forEach((d, quads) -> this.culledFaces.put(d, List.copyOf(quads)));
        this.hasAmbientOcclusion = hasAmbientOcclusion;
        this.particleIcon = particleIcon;
        this.renderTypes = renderTypes;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        return side == null ? unculledFaces : culledFaces.getOrDefault(side, List.of());
    }

    @Override
    public boolean useAmbientOcclusion() {
        return hasAmbientOcclusion;
    }

    @Override
    public boolean isGui3d() {
        // Fixed true here; the game's SimpleBakedModel returns the gui3d flag it was built with.
        return true;
    }

    @Override
    public boolean usesBlockLight() {
        // Fixed true here; the game's SimpleBakedModel returns the block-light flag it was built
        // with.
        return true;
    }

    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return particleIcon;
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        return renderTypes;
    }

    public static ChunkRenderTypeSet solid() {
        return ChunkRenderTypeSet.of(RenderType.solid());
    }
}
