// Stand-in for net.minecraft.world.level.material.FlowingFluid (Minecraft): water/lava, with a source form and a flowing form (no flowing simulation).
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
    private final boolean source;
    private final Supplier<FlowingFluid> sourceFluid;
    private final Supplier<FlowingFluid> flowingFluid;
    private final Supplier<Block> legacyBlock;
    private final FluidState sourceState;
    private final FluidState fallingSourceState;

    public FlowingFluid(boolean source, Supplier<FlowingFluid> sourceFluid, Supplier<FlowingFluid> flowingFluid, Supplier<Block> legacyBlock) {
        this.source = source;
        this.sourceFluid = sourceFluid;
        this.flowingFluid = flowingFluid;
        this.legacyBlock = legacyBlock;
        this.sourceState = new FluidState(this, 8, false);
        this.fallingSourceState = new FluidState(this, 8, true);
    }

    @Override
    public FluidState defaultFluidState() {
        return source ? sourceState : new FluidState(this, 7, false);
    }

    public FluidState getSource(boolean falling) {
        FlowingFluid src = sourceFluid.get();
        return falling ? src.fallingSourceState : src.sourceState;
    }

    boolean isSourceFluid() {
        return source;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        // Flowing states give air here; the game gives the liquid block, with a level taken from
        // the fluid amount.
        return state.isSource() ? legacyBlock.get().defaultBlockState() : net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
    }
}
