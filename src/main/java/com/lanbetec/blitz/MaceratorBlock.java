/*
 * Hooks the macerator into the game. Each block gets a MaceratorBlockEntity, and the block hands
 * the game that entity's static tick. Everything else is inherited from MachineBlock.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class MaceratorBlock extends MachineBlock {
    public MaceratorBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // This entity owns the inventory and side settings that MaceratorMenu reads and changes.
        return new MaceratorBlockEntity(pos, state);
    }

    /**
     * A ticker is returned only for the macerator's entity type, so the cast always matches. Any
     * other type gets null and does not tick.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks on both sides: the client half only turns the fan.
        return type == BlitzMod.MACERATOR_BLOCK_ENTITY.get()
                ? (l, pos, st, be) -> MaceratorBlockEntity.tick(l, pos, st, (MaceratorBlockEntity) be)
                : null;
    }
}
