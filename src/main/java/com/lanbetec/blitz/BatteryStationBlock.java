package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The block behind the battery station: a buffer that charges the battery in slot 0 and drains
 * the one in slot 1. It has no state properties.
 */
public class BatteryStationBlock extends Block implements EntityBlock {

    public BatteryStationBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hitResult) {
        // A wrench passes the use on to WrenchItem, like on the other machines, and opens no menu.
        if (WrenchItem.isWrench(player.getMainHandItem()) || WrenchItem.isWrench(player.getOffhandItem())) {
            return InteractionResult.PASS;
        }
        // Passing pos writes the position for the client menu's constructor.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof BatteryStationBlockEntity station) {
            player.openMenu(station, pos);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Both batteries drop here and not in onRemove: a wrench pickup saves them into the item and
     * then removes the block, which would drop them a second time.
     */
    @Override
    public @NotNull BlockState playerWillDestroy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @NotNull Player player) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof BatteryStationBlockEntity station) {
            for (int slot = 0; slot < station.inventory.getSlots(); slot++) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), station.inventory.getStackInSlot(slot).copy());
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new BatteryStationBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> blockEntityType) {
        // Charging and draining run on the server only.
        if (level.isClientSide()) {
            return null;
        }
        return blockEntityType == BlitzMod.BATTERY_STATION_BLOCK_ENTITY.get() ? (lvl, pos, st, be) -> BatteryStationBlockEntity.tick(lvl, pos, st, (BatteryStationBlockEntity) be) : null;
    }
}
