/*
 * A horizontally facing log block with a filled flag that cycles between tapping and refilling.
 * Using a tree tap on the facing side of a filled log drops raw rubber and empties it. Random
 * ticks then refill only empty logs. Placement points the tappable face toward the placing player,
 * and new logs start filled because placement builds on the default state.
 */
package com.lanbetec.blitz;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ResinLogBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<ResinLogBlock> CODEC = simpleCodec(ResinLogBlock::new);
    /**
     * True means the log can be tapped. False is the only state that receives random ticks.
     */
    public static final BooleanProperty IS_FILLED = BooleanProperty.create("is_filled");

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    public ResinLogBlock(Properties properties) {
        super(properties);
        // Placement and world generation both build on this default, so every new log starts
        // filled and facing north until FACING is overwritten.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(IS_FILLED, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, IS_FILLED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Uses the opposite of the player's horizontal facing, so the tappable side faces the
        // player. For example, a player looking north gets a log whose FACING is SOUTH.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) {
        // Filled logs opt out of random ticks entirely. Only empty logs can reach randomTick's
        // refill roll.
        return !state.getValue(IS_FILLED);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!state.getValue(IS_FILLED) && random.nextInt(5) == 0) { // 20% chance per random tick
            level.setBlock(pos, state.setValue(IS_FILLED, true), Block.UPDATE_ALL);
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // All three conditions are required: the held item is the tree tap, the log is filled, and
        // the clicked face is the facing side. Anything else falls through to the default handling
        // at the end.
        if (stack.is(BlitzMod.TREE_TAP.get()) && state.getValue(IS_FILLED) && hitResult.getDirection() == state.getValue(FACING)) {
            // Drops, state change, sound and tool damage happen only on the server. The client
            // just reports success.
            if (!level.isClientSide) {
                int roll = level.random.nextInt(20);
                // The roll is in 0..19. Roll 0 gives 3 rubber (1 in 20). Rolls 1 to 5 give 2 (5 in
                // 20). Rolls 6 to 19 give 1 (14 in 20).
                int rubberAmount = (roll == 0) ? 3 : (roll < 6 ? 2 : 1);
                // The drop spawns in the block space in front of the tapped face, not inside the
                // log.
                popResource(level, pos.relative(hitResult.getDirection()), new ItemStack(BlitzMod.RAW_RUBBER.get(), rubberAmount));
                // Emptying the log makes it eligible for random ticks again, which is how it
                // refills.
                level.setBlock(pos, state.setValue(IS_FILLED, false), Block.UPDATE_ALL);
                level.playSound(null, pos, SoundEvents.HONEY_BLOCK_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
                stack.hurtAndBreak(1, player, Player.getSlotForHand(hand));
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }
}
