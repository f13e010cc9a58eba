/*
 * Handles wrench clicks on blocks, checking three actions in order. Sneaking hands the block to
 * WrenchPickupBlockPayload.tryPickup. Otherwise, a cable or pipe whose block entity is a
 * ManualConnectionBlockEntity toggles the connection on the clicked face. Otherwise, the block's
 * facing property is rotated one step, a RotatingSideConfigBlockEntity has its side settings
 * turned from the old facing to the new one, and nearby networks are refreshed. Only the server
 * changes anything.
 */
package com.lanbetec.blitz;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class WrenchItem extends Item {
	/**
	 * Cycle order for six-way facing: the four horizontal directions clockwise, then up, then
	 * down, then back to north.
	 */
	private static final Direction[] SIX_WAY_ROTATION = {
			Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN
	};

	public WrenchItem(Properties properties) {
		super(properties);
	}

	/**
	 * Also used by WrenchPickupBlockPayload to check each hand.
	 */
	public static boolean isWrench(ItemStack stack) {
		return stack.is(BlitzMod.WRENCH.get());
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();
		BlockState state = level.getBlockState(context.getClickedPos());
		BlockEntity blockEntity = level.getBlockEntity(context.getClickedPos());

		// Sneak + wrench picks up the block together with its block entity data
		if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) {
			if (!level.isClientSide) {
				// The sound plays only when the pickup succeeded, but the click counts as handled
				// either way.
				if (WrenchPickupBlockPayload.tryPickup(context.getPlayer(), level, context.getClickedPos())) {
					level.playSound(null, context.getClickedPos(), net.minecraft.sounds.SoundEvents.ITEM_PICKUP, net.minecraft.sounds.SoundSource.BLOCKS, 0.5F, 1.0F);
				}
			}
			return InteractionResult.sidedSuccess(level.isClientSide);
		}

		if (blockEntity instanceof ManualConnectionBlockEntity manualConnection && (state.getBlock() instanceof CableBlock || state.getBlock() instanceof PipeBlock)) {
			if (!level.isClientSide) {
				manualConnection.toggleConnection(context.getClickedFace());
				NetworkConnectionUpdater.refreshConnectionsAt(level, context.getClickedPos());
				NetworkConnectionUpdater.refreshConnectionsAround(level, context.getClickedPos());
				level.playSound(null, context.getClickedPos(), net.minecraft.sounds.SoundEvents.COPPER_BULB_TURN_OFF, net.minecraft.sounds.SoundSource.BLOCKS, 0.5F, 1.5F);
			}
			return InteractionResult.sidedSuccess(level.isClientSide);
		}

		BlockState rotatedState = rotate(state);
		// rotate returns the same state object when the block has neither facing property, so such
		// blocks let the click pass on.
		if (rotatedState == state) {
			return InteractionResult.PASS;
		}

		if (!level.isClientSide) {
			Direction oldFacing = getFacing(state);
			Direction newFacing = getFacing(rotatedState);
			level.setBlock(context.getClickedPos(), rotatedState, Block.UPDATE_ALL);
			// Remaps the side settings after the new state is stored, using the facings read from
			// the old and rotated states.
			if (blockEntity instanceof RotatingSideConfigBlockEntity rotating && oldFacing != null && newFacing != null) {
				rotating.rotateSideConfig(oldFacing, newFacing);
			}
			NetworkConnectionUpdater.refreshAround(level, context.getClickedPos());
			level.playSound(null, context.getClickedPos(), net.minecraft.sounds.SoundEvents.COPPER_BULB_TURN_ON, net.minecraft.sounds.SoundSource.BLOCKS, 0.6F, 1.2F);
		}

		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	/**
	 * Checks HORIZONTAL_FACING before FACING, in the same order rotate uses, and returns null when
	 * neither is present.
	 */
	private static Direction getFacing(BlockState state) {
		if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
			return state.getValue(BlockStateProperties.HORIZONTAL_FACING);
		}
		if (state.hasProperty(BlockStateProperties.FACING)) {
			return state.getValue(BlockStateProperties.FACING);
		}
		return null;
	}

	private static BlockState rotate(BlockState state) {
		if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
			// Horizontal blocks turn clockwise: north to east, east to south, south to west and
			// west to north.
			Direction nextFacing = state.getValue(BlockStateProperties.HORIZONTAL_FACING).getClockWise();
			return state.setValue(BlockStateProperties.HORIZONTAL_FACING, nextFacing);
		}

		if (state.hasProperty(BlockStateProperties.FACING)) {
			Direction current = state.getValue(BlockStateProperties.FACING);
			for (int i = 0; i < SIX_WAY_ROTATION.length; i++) {
				if (SIX_WAY_ROTATION[i] == current) {
					// The modulo wraps the end of the cycle: DOWN at index 5 goes to index (5 + 1)
					// % 6 = 0, which is NORTH.
					return state.setValue(BlockStateProperties.FACING, SIX_WAY_ROTATION[(i + 1) % SIX_WAY_ROTATION.length]);
				}
			}
		}

		return state;
	}
}
