package com.lanbetec.blitz;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A backpack set down on the ground. It has no item of its own: LeatherBackpackItem places it, and
 * breaking it hands back a backpack item that carries the 18 stored stacks.
 */
public class LeatherBackpackBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<LeatherBackpackBlock> CODEC = simpleCodec(LeatherBackpackBlock::new);
    /**
     * Follows the model drawn by LeatherBackpackBlockRenderer: 10 pixels wide, 11 high and 9 deep
     * from the straps to the front pocket, turned with FACING.
     */
    private static final VoxelShape SHAPE_NORTH_SOUTH = Block.box(3.0D, 0.0D, 3.5D, 13.0D, 11.0D, 12.5D);
    private static final VoxelShape SHAPE_EAST_WEST = Block.box(3.5D, 0.0D, 3.0D, 12.5D, 11.0D, 13.0D);

    public LeatherBackpackBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(FACING).getAxis() == Direction.Axis.X ? SHAPE_EAST_WEST : SHAPE_NORTH_SOUTH;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The block entity renderer draws the backpack model; there is no block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LeatherBackpackBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Opened like a chest; the block entity's menu checks that the block stays and the player
        // stays close.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof LeatherBackpackBlockEntity backpack) {
            player.openMenu(backpack);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Every way of removing the block (breaking, explosions, commands) gives the contents back
        // on one backpack item; the block has no loot table, so this is its only drop. A change to
        // another state of the same block keeps the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof LeatherBackpackBlockEntity backpack) {
            popResource(level, pos, backpack.createDropStack());
            // The drop holds copies, so the slots are emptied: a menu still open on this block
            // can't take the same items out once more.
            for (int slot = 0; slot < backpack.getInventory().getSlots(); slot++) {
                backpack.getInventory().setStackInSlot(slot, ItemStack.EMPTY);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // The block has no block item, so pick-block gives an empty backpack item instead.
        return new ItemStack(BlitzMod.LEATHER_BACKPACK.get());
    }
}
