package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hand crank drawn by WoodenCrankRenderer. FACING points from the crank to the spring winder it
 * drives, which sits at pos.relative(FACING).
 */
public class WoodenCrankBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * The bearing sits on the face toward FACING; the handle sweeps a circle of almost the whole
     * block height and width on the other side.
     */
    private static final VoxelShape SHAPE_NORTH = Block.box(1, 1, 0, 15, 15, 15);
    private static final VoxelShape SHAPE_SOUTH = Block.box(1, 1, 1, 15, 15, 16);
    private static final VoxelShape SHAPE_WEST = Block.box(0, 1, 1, 15, 15, 15);
    private static final VoxelShape SHAPE_EAST = Block.box(1, 1, 1, 16, 15, 15);

    public WoodenCrankBlock(Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // Placed against the side of a block, the crank points into that block; otherwise it
        // points the way the player looks.
        Direction clickedFace = context.getClickedFace();
        Direction facing = clickedFace.getAxis().isHorizontal() ? clickedFace.getOpposite() : context.getHorizontalDirection();
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case WEST -> SHAPE_WEST;
            case EAST -> SHAPE_EAST;
            default -> SHAPE_NORTH;
        };
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        // WoodenCrankRenderer draws the whole crank, turning with the block entity.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hitResult) {
        // A wrench passes the use on, so WrenchItem turns the crank.
        if (WrenchItem.isWrench(player.getMainHandItem()) || WrenchItem.isWrench(player.getOffhandItem())) {
            return InteractionResult.PASS;
        }
        // Both sides crank: the block entity is never synced, so the client spins its own copy
        // for the renderer while the server one winds the spring.
        if (level.getBlockEntity(pos) instanceof WoodenCrankBlockEntity crank) {
            crank.crank();
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new WoodenCrankBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> blockEntityType) {
        // Ticks on both sides: the client turns the model, the server winds.
        return blockEntityType == BlitzMod.WOODEN_CRANK_BLOCK_ENTITY.get() ? (lvl, pos, st, be) -> WoodenCrankBlockEntity.tick(lvl, pos, st, (WoodenCrankBlockEntity) be) : null;
    }
}
