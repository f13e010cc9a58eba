/*
 * A pipe block with a block entity that ticks only on the server. The connection check runs in
 * order. A manual block on either side refuses the link. An item pipe, fluid pipe or pump pipe
 * next to it accepts the link. Any other neighbour connects only if it exposes an item or fluid
 * handler capability on the face toward this pipe. The block is drawn with its model.
 */
package com.lanbetec.blitz;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PumpPipeBlock extends PipeBlock implements EntityBlock {
    /**
     * simpleCodec rebuilds the block from its properties alone, and codec returns this instance.
     */
    public static final MapCodec<PumpPipeBlock> CODEC = simpleCodec(PumpPipeBlock::new);

    public PumpPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends PumpPipeBlock> codec() {
        return CODEC;
    }

    @Override
    public @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected boolean connectsTo(Level level, BlockPos currentPos, BlockPos neighborPos, Direction directionFromThisPipe) {
        // Both ends are checked, this pipe's side and the neighbour's opposite side, so a block
        // set on either one breaks the link.
        if (ManualConnectionBlockEntity.isBlocked(level, currentPos, directionFromThisPipe)
                || ManualConnectionBlockEntity.isBlocked(level, neighborPos, directionFromThisPipe.getOpposite())) {
            return false;
        }

        BlockState neighborState = level.getBlockState(neighborPos);
        if (neighborState.getBlock() instanceof ItemPipeBlock
                || neighborState.getBlock() instanceof FluidPipeBlock
                || neighborState.getBlock() instanceof PumpPipeBlock) {
            return true;
        }

        Direction neighborSide = directionFromThisPipe.getOpposite();
        // Capabilities are looked up on the neighbour's face that looks back at this pipe.
        return level.getCapability(Capabilities.ItemHandler.BLOCK, neighborPos, neighborSide) != null
                || level.getCapability(Capabilities.FluidHandler.BLOCK, neighborPos, neighborSide) != null;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new PumpPipeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // Returning null on the client means the block entity never ticks there.
        if (level.isClientSide()) {
            return null;
        }

        // The type comparison makes the cast safe, and any other type gets no ticker.
        return type == BlitzMod.PUMP_PIPE_BLOCK_ENTITY.get()
                ? (lvl, pos, st, be) -> PumpPipeBlockEntity.tick(lvl, pos, st, (PumpPipeBlockEntity) be)
                : null;
    }
}
