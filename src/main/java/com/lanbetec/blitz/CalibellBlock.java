/*
 * Makes the Calibell a machine block whose block entity is a CalibellBlockEntity, ticked only on
 * the server. Using an item on it hands the item to the shared bucket helper along with the block
 * entity's fluid handler, and the helper's result is returned as is. The interaction falls back to
 * MachineBlock only when no CalibellBlockEntity sits at the position.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class CalibellBlock extends MachineBlock {
    public CalibellBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // A water bucket fills the tank directly; any other item passes on to the menu.
        if (level.getBlockEntity(pos) instanceof CalibellBlockEntity calibell) {
            // The null side asks for the handler without naming a face.
            return FluidBucketInteraction.useBucketOnFluidHandler(stack, level, pos, player, hand, calibell.getFluidHandler(null));
        }
        // Reached only when the block entity at pos is missing or of another type.
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CalibellBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Client levels get no ticker, so CalibellBlockEntity.tick runs only on the server.
        if (level.isClientSide) return null;
        // The type check makes sure the cast inside the lambda only ever sees a
        // CalibellBlockEntity.
        return type == BlitzMod.CALIBELL_BLOCK_ENTITY.get()
                ? (l, pos, st, be) -> CalibellBlockEntity.tick(l, pos, st, (CalibellBlockEntity) be)
                : null;
    }
}
