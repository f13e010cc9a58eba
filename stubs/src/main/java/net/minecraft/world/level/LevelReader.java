// Stand-in for net.minecraft.world.level.LevelReader (Minecraft): read access to a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();

    RegistryAccess registryAccess();

    /** The superflat world is loaded everywhere. */
    default boolean hasChunkAt(BlockPos pos) {
        return true;
    }
}
