/*
 * Recomputes the connection states of cable and pipe blocks on the six sides of a position, on the
 * server only. refreshAround also clears the fluid source lock of any pump pipe block entity it
 * finds. refreshConnectionsAround only recomputes the states. For each position the CableBlock or
 * PipeBlock works out its connected state, and the block is rewritten only when that state
 * changed.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class NetworkConnectionUpdater {
    private NetworkConnectionUpdater() {
    }

    public static void refreshAround(Level level, BlockPos center) {
        // A null level or a client level is skipped. The change is made on the server and reaches
        // clients through setBlock.
        if (level == null || level.isClientSide) {
            return;
        }

        for (Direction direction : Direction.values()) {
            refreshAt(level, center.relative(direction));
        }
    }

    public static void refreshConnectionsAround(Level level, BlockPos center) {
        if (level == null || level.isClientSide) {
            return;
        }

        for (Direction direction : Direction.values()) {
            refreshConnectionsAt(level, center.relative(direction));
        }
    }

    /**
     * At a single position, a pump pipe's lock is cleared before its connections are recomputed.
     * Other blocks only have their connections recomputed.
     */
    public static void refreshAt(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof PumpPipeBlockEntity pump) {
            pump.clearFluidSourceLock();
        }

        refreshConnectionsAt(level, pos);
    }

    public static void refreshConnectionsAt(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();

        BlockState newState = state;
        if (block instanceof CableBlock cableBlock) {
            newState = cableBlock.getConnectedState(level, pos);
        } else if (block instanceof PipeBlock pipeBlock) {
            newState = pipeBlock.getConnectedState(level, pos);
        }

        // The block is written only when the state instance differs. UPDATE_ALL updates neighbours and
        // sends the change to clients.
        if (newState != state) {
            level.setBlock(pos, newState, Block.UPDATE_ALL);
        }
    }
}
