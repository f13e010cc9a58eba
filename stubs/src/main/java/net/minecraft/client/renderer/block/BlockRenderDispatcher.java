// Stand-in for net.minecraft.client.renderer.block.BlockRenderDispatcher (Minecraft): the block model lookup and the model renderer.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final BlockModelShaper blockModelShaper;
    /**
     * Built without block colours, unlike the game's, whose constructor takes BlockColors.
     */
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
}
