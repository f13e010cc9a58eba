// Stand-in for net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions (NeoForge): client-only block hooks.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface IClientBlockExtensions {
    IClientBlockExtensions DEFAULT = new IClientBlockExtensions() {
    };

    static IClientBlockExtensions of(BlockState state) {
        IClientBlockExtensions extensions = ClientExtensionsManager.of(state.getBlock());
        return extensions == null ? DEFAULT : extensions;
    }

    /** True when the block spawned its own break particles (the default ones are then skipped). */
    default boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
        return false;
    }
}
