package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Body shared by the powered machines (macerator, magma former, calibell, electric furnace): a
 * horizontal front turned toward the placer, LIT while working, the menu on use and the inventory
 * dropped when a player breaks the block.
 */
abstract class MachineBlock extends Block implements EntityBlock {
    /**
     * The vanilla shared object, because WrenchItem and the side-config screen test exactly this
     * property.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    protected MachineBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placing player, so the front face is never a configurable side.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // With a wrench in either hand the use passes on, so the wrench turns the machine instead
        // of opening its menu.
        if (WrenchItem.isWrench(player.getMainHandItem()) || WrenchItem.isWrench(player.getOffhandItem())) {
            return InteractionResult.PASS;
        }
        // Passing pos writes the position for the client menu's constructor.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof MenuProvider machine) {
            player.openMenu(machine, pos);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Contents drop here and not in onRemove: a wrench pickup saves them into the item and then
     * removes the block, which would drop them a second time.
     */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide) {
            // The null side gives every machine's raw inventory.
            IItemHandler inventory = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
            if (inventory != null) {
                for (int slot = 0; slot < inventory.getSlots(); slot++) {
                    Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), inventory.getStackInSlot(slot).copy());
                }
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }
}
