/*
 * Defines a multi-stage assembly block that a player builds up with items and that becomes a
 * wooden willy entity when complete. The STAGE state counts progress: an oak plank moves it from 0
 * to 1, an oak log from 1 to 2, and each stick from 2 through 9 one step further, with the held
 * item consumed outside creative. Reaching stage 10 schedules a block tick, and tick then spawns
 * the entity facing the block's FACING and removes the block. If a non-creative player breaks the
 * block before that, it drops items matching the stage it reached.
 */
package com.lanbetec.blitz;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WoodenWillyFrameBlock extends HorizontalDirectionalBlock {
	public static final MapCodec<WoodenWillyFrameBlock> CODEC = simpleCodec(WoodenWillyFrameBlock::new);
	public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
	/**
	 * Progress counter from 0 to 10. Stages 3 to 10 each mean one more stick placed, so a stage of
	 * s holds s - 2 sticks.
	 */
	public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 10);
	/**
	 * One fixed outline for every state, so the shape does not turn with FACING or grow with
	 * STAGE. It is a central slab 8 wide, 4 high and 14 deep plus four low corner pads.
	 */
	private static final VoxelShape ASSEMBLY_SHAPE = Shapes.or(
			Block.box(4, 0, 1, 12, 4, 15),
			Block.box(1, 0, 2, 4, 3, 6),
			Block.box(12, 0, 2, 15, 3, 6),
			Block.box(1, 0, 10, 4, 3, 14),
			Block.box(12, 0, 10, 15, 3, 14));

	public WoodenWillyFrameBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(STAGE, 0));
	}

	@Override
	protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
		return CODEC;
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return ASSEMBLY_SHAPE;
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// Uses the opposite of the placer's horizontal look direction, so the frame faces back
		// toward the player who placed it. STAGE stays 0 from the default state.
		return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, STAGE);
	}

	@Override
	public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		// Needs a sturdy upward face directly below, such as a full block.
		return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
	}

	@Override
	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
			Player player, InteractionHand hand, BlockHitResult hitResult) {
		// Each branch checks both the stage and the held item, so an item that is wrong for the
		// current stage falls through to the hint messages below instead of advancing.
		int stage = state.getValue(STAGE);
		if (stage == 0 && stack.is(Items.OAK_PLANKS)) {
			return advanceStage(level, pos, state, player, stack, 1, net.minecraft.sounds.SoundEvents.WOOD_PLACE, 1.0F, 1.15F);
		}
		if (stage == 1 && stack.is(Items.OAK_LOG)) {
			return advanceStage(level, pos, state, player, stack, 2, net.minecraft.sounds.SoundEvents.WOOD_PLACE, 1.0F, 0.95F);
		}
		if (stage >= 2 && stage <= 9 && stack.is(Items.STICK)) {
			if (!level.isClientSide) {
				int nextStage = stage + 1;
				level.setBlock(pos, state.setValue(STAGE, nextStage), Block.UPDATE_ALL);
				level.playSound(null, pos, net.minecraft.sounds.SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 0.7F, 1.35F);
				// Shows the stick count so far: moving from stage 2 to 3 shows 1, and from 9 to 10
				// shows 8.
				player.displayClientMessage(Component.translatable("message.blitz.wooden_willy.legs", nextStage - 2), true);
				// Stage 10 is reached only through this branch, so this is the only place that
				// schedules the tick that finishes the assembly 6 game ticks later.
				if (nextStage == 10) {
					level.playSound(null, pos, net.minecraft.sounds.SoundEvents.ITEM_FRAME_PLACE, SoundSource.BLOCKS, 0.7F, 1.45F);
					level.scheduleTick(pos, this, 6);
				}
				if (!player.getAbilities().instabuild) {
					stack.shrink(1);
				}
			}
			return ItemInteractionResult.sidedSuccess(level.isClientSide);
		}
		// The hint branches run only on the server and report success there so the click ends. On
		// the client they are skipped and the call reaches super.
		if (stage == 0 && stack.is(Items.STICK) && !level.isClientSide) {
			player.displayClientMessage(Component.translatable("message.blitz.wooden_willy.need_plank"), true);
			return ItemInteractionResult.sidedSuccess(false);
		}
		// At stage 1, any item other than an oak log gets this hint, including an empty hand.
		if (stage == 1 && !level.isClientSide) {
			player.displayClientMessage(Component.translatable("message.blitz.wooden_willy.need_back_log"), true);
			return ItemInteractionResult.sidedSuccess(false);
		}
		// Stage 10 is excluded, so a finished frame waiting for its tick passes further clicks to
		// super.
		if (stage >= 2 && stage < 10 && !stack.is(Items.STICK) && !level.isClientSide) {
			player.displayClientMessage(Component.translatable("message.blitz.wooden_willy.need_legs"), true);
			return ItemInteractionResult.sidedSuccess(false);
		}
		return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
	}

	@Override
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// Drops are built from STAGE rather than from a loot table. At stage 5 they are an oak
		// log, oak planks, a second oak log and 3 sticks; at stage 0 they are only the one log.
		if (!level.isClientSide && !player.getAbilities().instabuild) {
			int stage = state.getValue(STAGE);
			popResource(level, pos, new ItemStack(Items.OAK_LOG));
			if (stage >= 1) {
				popResource(level, pos, new ItemStack(Items.OAK_PLANKS));
			}
			if (stage >= 2) {
				popResource(level, pos, new ItemStack(Items.OAK_LOG));
			}
			if (stage >= 3) {
				popResource(level, pos, new ItemStack(Items.STICK, stage - 2));
			}
		}
		return super.playerWillDestroy(level, pos, state, player);
	}

	@Override
	protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// The state may have changed between scheduling and this tick, so only a frame still at
		// stage 10 is turned into an entity.
		if (state.getValue(STAGE) != 10) {
			return;
		}
		WoodenWillyEntity willy = BlitzMod.WOODEN_WILLY_ENTITY.get().create(level);
		if (willy != null) {
			float facing = state.getValue(FACING).toYRot();
			willy.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, facing, 0.0F);
			// The same yaw goes into lockFacing so the entity keeps the direction the frame faced;
			// NORTH gives a yaw of 180.
			willy.lockFacing(facing);
			level.addFreshEntity(willy);
		}
		// The frame is removed whether or not the entity type created an entity.
		level.removeBlock(pos, false);
		level.playSound(null, pos, net.minecraft.sounds.SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 1.2F);
	}

	/**
	 * Shared by the plank and log steps. Only the server changes the state, plays the sound and
	 * consumes one item, while each side returns sidedSuccess for itself.
	 */
	private ItemInteractionResult advanceStage(Level level, BlockPos pos, BlockState state, Player player,
			ItemStack stack, int nextStage, net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
		if (!level.isClientSide) {
			level.setBlock(pos, state.setValue(STAGE, nextStage), Block.UPDATE_ALL);
			level.playSound(null, pos, sound, SoundSource.BLOCKS, volume, pitch);
			if (!player.getAbilities().instabuild) {
				stack.shrink(1);
			}
		}
		return ItemInteractionResult.sidedSuccess(level.isClientSide);
	}
}
