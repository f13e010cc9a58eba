/*
 * Makes a machine block that creates an ElectricFurnaceBlockEntity at its position and passes each
 * server tick to ElectricFurnaceBlockEntity.tick.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ElectricFurnaceBlock extends MachineBlock {
    public ElectricFurnaceBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ElectricFurnaceBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so smelting, energy and heat change only on the server, and
        // clients see them through the entity's block updates.
        if (level.isClientSide) return null;
        // The type check guards the cast inside the lambda, and any other block entity type gets
        // no ticker.
        return type == BlitzMod.ELECTRIC_FURNACE_BLOCK_ENTITY.get()
                ? (l, pos, st, be) -> ElectricFurnaceBlockEntity.tick(l, pos, st, (ElectricFurnaceBlockEntity) be)
                : null;
    }
}
