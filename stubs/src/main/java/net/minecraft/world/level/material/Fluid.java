// Stand-in for net.minecraft.world.level.material.Fluid (Minecraft): a fluid type with its default state and legacy block.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final FluidState defaultState;

    protected Fluid() {
        this.defaultState = new FluidState(this, 0, false);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    /**
     * Gives air for every fluid; Minecraft's Fluid leaves this abstract for each kind.
     */
    protected BlockState createLegacyBlock(FluidState state) {
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(this);
        return "Fluid{" + id + "}";
    }
}
