// Stand-in for net.neoforged.neoforge.client.RenderTypeHelper (NeoForge): the render type a chunk render type is drawn with outside the level.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;

public final class RenderTypeHelper {
    private RenderTypeHelper() {
    }

    /** Solid blocks draw as entity solid on the blocks atlas; the stand-in's models have no other chunk render type, so anything else draws translucent. */
    public static RenderType getEntityRenderType(RenderType chunkRenderType, boolean cull) {
        if (chunkRenderType.equals(RenderType.solid())) {
            return RenderType.entitySolid(TextureAtlas.LOCATION_BLOCKS);
        }
        return RenderType.entityTranslucentCull(TextureAtlas.LOCATION_BLOCKS);
    }
}
