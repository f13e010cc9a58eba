/*
 * Opens its MortarBlockEntity's menu on use, drops the inventory when it is replaced by another
 * block, and runs the block entity's serverTick on the server only.
 */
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

/**
 * Spring-driven grinder. Not on the wrench pickup list, so its contents drop whenever the block
 * goes.
 */
public class MortarBlock extends Block implements EntityBlock {
    public MortarBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Unlike MachineBlock there is no wrench check, so any use that reaches here opens the
        // menu; pos is passed on to the client menu's constructor.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof MortarBlockEntity mortar) {
            player.openMenu(mortar, pos);
        }
        // Returns SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change of the same block keeps the block entity and its items.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof MortarBlockEntity mortar) {
            // The items drop before super.onRemove, which removes the block entity and with it the
            // inventory.
            Containers.dropContents(level, pos, mortar.inventory);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MortarBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        // The type check guards the cast, and the client gets no ticker.
        return type == BlitzMod.MORTAR_BLOCK_ENTITY.get() ? (l, pos, st, be) -> ((MortarBlockEntity) be).serverTick() : null;
    }
}
