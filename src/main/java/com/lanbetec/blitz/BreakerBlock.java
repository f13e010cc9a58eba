/*
 * Defines a wall-mounted block with a horizontal facing and an on/off flag whose behaviour lives
 * in BreakerBlockEntity. Placement faces the block back toward the player and derives the initial
 * flag from redstone power at that spot. Right-clicking toggles the block entity on the server and
 * plays a lever click. Ticking is handed to BreakerBlockEntity.tick on the server only.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BreakerBlock extends Block implements EntityBlock {
    /**
     * Reusing the horizontal facing property limits FACING to the four compass directions.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty ON = BooleanProperty.create("on");

    /**
     * Each shape is a plate 5/16 deep and 15/16 tall, inset half a pixel at both sides, lying
     * against the side opposite the facing. For NORTH the plate fills z 11..16, the south edge of
     * the cell.
     */
    protected static final VoxelShape SHAPE_NORTH = Block.box(0.5, 0, 11, 15.5, 15, 16); // +Z
    protected static final VoxelShape SHAPE_SOUTH = Block.box(0.5, 0, 0, 15.5, 15, 5); // -Z
    protected static final VoxelShape SHAPE_WEST  = Block.box(11, 0, 0.5, 16, 15, 15.5); // +X
    protected static final VoxelShape SHAPE_EAST  = Block.box(0, 0, 0.5, 5, 15, 15.5); // -X

    public BreakerBlock(Properties properties) {
        super(properties);
        // Default state: NORTH and on. The placement logic below overrides both when a player
        // places the block.
        registerDefaultState(this.stateDefinition.any()
            .setValue(FACING, Direction.NORTH)
            .setValue(ON, true));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction direction = state.getValue(FACING);

        return switch (direction) {
            case SOUTH -> SHAPE_SOUTH;
            case EAST -> SHAPE_EAST;
            case WEST -> SHAPE_WEST;
            case NORTH -> SHAPE_NORTH;
            default -> SHAPE_NORTH;
        };
    }

    /**
     * Facing is opposite the player's horizontal look direction, so the front points back at the
     * placer. ON starts true only when the clicked position receives no redstone signal.
     */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        return (this.defaultBlockState())
            .setValue(FACING, context.getHorizontalDirection().getOpposite())
            .setValue(ON, !context.getLevel().hasNeighborSignal(context.getClickedPos()));
    }

    /**
     * Only the server toggles state. The sound plays only when toggleManualState reports a change,
     * with pitch 0.6 if the breaker is now closed and 0.5 otherwise. sidedSuccess returns SUCCESS
     * on the client and CONSUME on the server, so both sides treat the click as handled.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide) {
            BlockEntity blockEntity = level.getBlockEntity(pos);

            if (blockEntity instanceof BreakerBlockEntity breaker && breaker.toggleManualState()) {
                playToggleSound(level, pos, breaker.isClosed());
            }
        }

        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private static void playToggleSound(Level level, BlockPos pos, boolean on) {
        level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.35F, on ? 0.6F : 0.5F);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ON);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BreakerBlockEntity(pos, state);
    }

    /**
     * No ticker on the client. On the server a ticker is returned only for the mod's breaker block
     * entity type, which makes the cast to BreakerBlockEntity hold.
     */
    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> blockEntityType) {
        if (level.isClientSide()) {
            return null;
        }

        return blockEntityType == BlitzMod.BREAKER_BLOCK_ENTITY.get() ? (lvl, pos, st, be) -> BreakerBlockEntity.tick(lvl, pos, st, (BreakerBlockEntity) be) : null;
    }
}
