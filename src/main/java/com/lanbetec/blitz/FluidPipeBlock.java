/*
 * Fluid pipe block that decides which of its sides connect. connectsTo refuses a side blocked
 * manually on either pipe, joins other fluid or pump pipes unless both hold different known
 * fluids, and otherwise connects only to blocks exposing a fluid handler on the facing side. When
 * this pipe has a recorded fluid, that handler must already hold it, accept a trial fill of it, or
 * at least store no water or lava of another kind. Each pipe gets a FluidPipeBlockEntity, which
 * holds that recorded fluid.
 */
package com.lanbetec.blitz;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FluidPipeBlock extends PipeBlock implements EntityBlock {
    public static final MapCodec<FluidPipeBlock> CODEC = simpleCodec(FluidPipeBlock::new);
    
    public FluidPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
    
    @Override
    protected MapCodec<? extends FluidPipeBlock> codec() {
        return CODEC;
    }
    
    @Override
    public @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        return RenderShape.MODEL;
    }
    
    @Override
    protected boolean connectsTo(Level level, BlockPos currentPos, BlockPos neighborPos, Direction directionFromThisPipe) {
        // Both ends are checked: this pipe's side and the neighbor's opposite side.
        if (ManualConnectionBlockEntity.isBlocked(level, currentPos, directionFromThisPipe)) {
            return false;
        }
        if (ManualConnectionBlockEntity.isBlocked(level, neighborPos, directionFromThisPipe.getOpposite())) {
            return false;
        }

        BlockState neighborState = level.getBlockState(neighborPos);
        // Pump pipes count as pipes here; their fluids are compared only when both positions hold
        // a FluidPipeBlockEntity.
        if (neighborState.getBlock() instanceof FluidPipeBlock || neighborState.getBlock() instanceof PumpPipeBlock) {
            return routePipesAreCompatible(level, currentPos, neighborPos);
        }
        
        // The capability is requested on the neighbor's face that points back toward this pipe.
        IFluidHandler handler = level.getCapability(
                Capabilities.FluidHandler.BLOCK,
                neighborPos,
                directionFromThisPipe.getOpposite()
        );
        
        if (handler == null) {
            return false;
        }

        // With no FluidPipeBlockEntity or no recorded fluid, any fluid handler connects.
        if (level.getBlockEntity(currentPos) instanceof FluidPipeBlockEntity pipe && pipe.hasKnownFluid()) {
            FluidStack pipeFluid = pipe.getKnownFluidStack();

            // Reached when the recorded name is neither water nor lava, so there is nothing to
            // match against.
            if (pipeFluid.isEmpty()) {
                return true;
            }

            for (int tank = 0; tank < handler.getTanks(); tank++) {
                FluidStack stored = handler.getFluidInTank(tank);
                if (!stored.isEmpty() && FluidStack.isSameFluidSameComponents(stored, pipeFluid)) {
                    return true;
                }
            }

            // A 1 mB trial fill tests whether the handler would take this fluid at all, for
            // example into an empty tank.
            if (handler.fill(pipeFluid.copyWithAmount(1), IFluidHandler.FluidAction.SIMULATE) > 0) {
                return true;
            }

            // Last check: refuse only a handler holding water or lava that differs from the pipe's
            // fluid; tanks of other fluids do not block the link.
            for (int tank = 0; tank < handler.getTanks(); tank++) {
                FluidStack stored = handler.getFluidInTank(tank);
                if (!stored.isEmpty()
                        && (stored.is(Fluids.WATER) || stored.is(Fluids.LAVA))
                        && !FluidStack.isSameFluidSameComponents(stored, pipeFluid)) {
                    return false;
                }
            }

            return true;
        }
        
        return true;
    }

    /**
     * Compatible unless both positions are FluidPipeBlockEntity instances with recorded fluids
     * that differ; a water pipe next to a lava pipe gives false.
     */
    private boolean routePipesAreCompatible(Level level, BlockPos currentPos, BlockPos neighborPos) {
        if (!(level.getBlockEntity(currentPos) instanceof FluidPipeBlockEntity currentPipe)
                || !(level.getBlockEntity(neighborPos) instanceof FluidPipeBlockEntity neighborPipe)) {
            return true;
        }

        if (currentPipe.hasKnownFluid() && neighborPipe.hasKnownFluid()) {
            return FluidStack.isSameFluidSameComponents(currentPipe.getKnownFluidStack(), neighborPipe.getKnownFluidStack());
        }

        return true;
    }
    
    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new FluidPipeBlockEntity(pos, state);
    }
}
