/*
 * A wall-mounted fuse box whose front face holds four fuse slots. Each slot is chosen by where the
 * player clicks on that face. The slots live in the inventory of a FuseBoxBlockEntity, created per
 * block by newBlockEntity. On the server, a click inserts one fuse into an empty slot or pulls a
 * fuse out with an empty main hand, then asks the block entity to update its powered state. When
 * the block is replaced by a different block, the stored fuses drop.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class FuseBoxBlock extends Block implements EntityBlock {


    /**
     * Reuses the vanilla horizontal facing property, so FACING only ever holds NORTH, SOUTH, WEST
     * or EAST.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;


    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;


    /**
     * Each shape is a 15 by 15 pixel panel, 5 pixels deep, set against the side opposite FACING so
     * the front points along FACING; for NORTH it spans z 11 to 16.
     */
    protected static final VoxelShape SHAPE_NORTH = Block.box(0.5, 0, 11, 15.5, 15, 16);
    protected static final VoxelShape SHAPE_SOUTH = Block.box(0.5, 0, 0, 15.5, 15, 5);
    protected static final VoxelShape SHAPE_WEST = Block.box(11, 0, 0.5, 16, 15, 15.5);
    protected static final VoxelShape SHAPE_EAST = Block.box(0, 0, 0.5, 5, 15, 15.5);

    public FuseBoxBlock(Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // NORTH falls to the default branch.
        return switch (state.getValue(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case WEST -> SHAPE_WEST;
            case EAST -> SHAPE_EAST;
            default -> SHAPE_NORTH;
        };
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces the box back toward the player; a player looking east places it with FACING WEST.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    // Maps a hit on the front face to one of four slots; returns -1 for any other face
    private int getSlotFromHit(BlockHitResult hitResult, BlockState state) {
        Direction facing = state.getValue(FACING);

        // Only the face pointing along FACING has slots; top, side and back hits give -1.
        if (hitResult.getDirection() != facing) return -1;

        // Hit offsets within the block, from 0 to 1 along each axis.
        double x_hit = hitResult.getLocation().x - hitResult.getBlockPos().getX();
        double z_hit = hitResult.getLocation().z - hitResult.getBlockPos().getZ();

        double left_to_right;
        // left_to_right runs from 0 at the viewer's left to 1 at their right. For example, facing
        // NORTH with x_hit 0.9 gives 0.1, which falls in slot 3.
        switch (facing) {
            case SOUTH: left_to_right = x_hit; break;
            case WEST: left_to_right = z_hit; break;
            case EAST: left_to_right = 1.0 - z_hit; break;
            case NORTH: left_to_right = 1.0 - x_hit; break;
            default: left_to_right = 0.5;
        }

        // Left quarter is slot 3 and right quarter is slot 0; a value of exactly 0.25 goes to slot
        // 2.
        if (left_to_right < 0.25) return 3;
        if (left_to_right < 0.50) return 2;
        if (left_to_right < 0.75) return 1;
        return 0;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // A wrench in either hand skips all slot handling on both sides.
        if (WrenchItem.isWrench(player.getMainHandItem()) || WrenchItem.isWrench(player.getOffhandItem())) return InteractionResult.SUCCESS;
        // The inventory is only changed on the server; the client falls through to sidedSuccess.
        if (!level.isClientSide) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof FuseBoxBlockEntity fuseBox) {
                int clickedSlot = getSlotFromHit(hitResult, state);

                // FAIL for clicks that miss the front face.
                if (clickedSlot == -1) return InteractionResult.FAIL;

                ItemStack stackInClickedSlot = fuseBox.inventory.getStackInSlot(clickedSlot);
                ItemStack handItem = player.getMainHandItem();


                // Only these four fuse items can be inserted, and only from the main hand.
                boolean isFuse = handItem.is(BlitzMod.COPPER_FUSE.get()) ||
                        handItem.is(BlitzMod.GOLD_FUSE.get()) ||
                        handItem.is(BlitzMod.TIN_FUSE.get()) ||
                        handItem.is(BlitzMod.IRON_FUSE.get());


                if (stackInClickedSlot.isEmpty() && isFuse) {
                    // Stores a single copy of the held fuse; in creative the held stack is not
                    // reduced.
                    ItemStack toInsert = handItem.copy();
                    toInsert.setCount(1);
                    fuseBox.inventory.setStackInSlot(clickedSlot, toInsert);

                    if (!player.isCreative()) {
                        handItem.shrink(1);
                    }

                    level.playSound(null, pos, SoundEvents.LANTERN_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F); // put in is a placement sound
                    // Runs after every insert or removal so the block entity can recompute its
                    // powered state from the new slot contents.
                    fuseBox.updatePoweredState();
                    return InteractionResult.SUCCESS;

                }
                else if (!stackInClickedSlot.isEmpty() && handItem.isEmpty()) {
                    player.getInventory().placeItemBackInInventory(stackInClickedSlot);
                    fuseBox.inventory.setStackInSlot(clickedSlot, ItemStack.EMPTY);

                    level.playSound(null, pos, SoundEvents.LANTERN_BREAK, SoundSource.BLOCKS, 0.8F, 1.2F); // pull out is a break sound
                    fuseBox.updatePoweredState();
                    return InteractionResult.SUCCESS;
                }
            }
        }
        // Reached on the client, and on the server when neither insert nor removal applied.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The fuses drop with the box; a POWERED change keeps the block and its fuses.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof FuseBoxBlockEntity fuseBox) {
            // Drops the contents of every slot at the box position before the block entity goes
            // away.
            for (int slot = 0; slot < fuseBox.inventory.getSlots(); slot++) popResource(level, pos, fuseBox.inventory.getStackInSlot(slot));
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }


    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or the setValue calls in the constructor would
        // throw.
        builder.add(FACING, POWERED);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed box gets its own block entity, so slot contents are kept per position.
        return new FuseBoxBlockEntity(pos, state);
    }
}
