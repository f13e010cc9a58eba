package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * The switch behind a BreakerBlock. The player sets the manual position; a redstone signal holds
 * the breaker open whatever that position is. BreakerBlock.ON mirrors isClosed().
 */
public class BreakerBlockEntity extends BlockEntity {
    /**
     * The position the player left the switch in. It starts closed; BreakerBlock places the block
     * with ON false when it is powered, which this state reproduces through the redstone check.
     */
    private boolean manualClosed = true;

    public BreakerBlockEntity(BlockPos pos, BlockState state) {
        super(BlitzMod.BREAKER_BLOCK_ENTITY.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, BreakerBlockEntity breaker) {
        // BreakerBlock has no neighborChanged, so the redstone signal is polled here, and ON
        // follows within a tick. It is written only when it differs.
        boolean closed = breaker.isClosed();
        if (state.hasProperty(BreakerBlock.ON) && state.getValue(BreakerBlock.ON) != closed) {
            level.setBlock(pos, state.setValue(BreakerBlock.ON, closed), Block.UPDATE_ALL);
        }
    }

    /**
     * Flips the manual position. Refused (false) while a redstone signal holds the breaker open,
     * since the flip would change nothing the player can see; BreakerBlock then plays no sound.
     */
    public boolean toggleManualState() {
        if (isPowered()) {
            return false;
        }
        manualClosed = !manualClosed;
        setChanged();
        BlockState state = getBlockState();
        if (level != null && state.hasProperty(BreakerBlock.ON) && state.getValue(BreakerBlock.ON) != isClosed()) {
            level.setBlock(worldPosition, state.setValue(BreakerBlock.ON, isClosed()), Block.UPDATE_ALL);
        }
        return true;
    }

    /**
     * True while current may flow: the switch is closed and no redstone signal opens it. Read
     * live, so a cable sees a change in the same tick.
     */
    public boolean isClosed() {
        return manualClosed && !isPowered();
    }

    /**
     * The breaker controls the cable its body is mounted against, on the side opposite FACING
     * (see the BreakerBlock shapes).
     */
    public boolean controlsCableFrom(Direction dirFromBreakerToCable) {
        BlockState state = getBlockState();
        return state.hasProperty(BreakerBlock.FACING)
                && dirFromBreakerToCable == state.getValue(BreakerBlock.FACING).getOpposite();
    }

    private boolean isPowered() {
        return level != null && level.hasNeighborSignal(worldPosition);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("manualClosed", manualClosed);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A breaker saved before the key existed loads closed, as it was placed.
        manualClosed = !tag.contains("manualClosed") || tag.getBoolean("manualClosed");
    }
}
