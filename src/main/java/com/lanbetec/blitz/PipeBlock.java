package com.lanbetec.blitz;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the item, filter, fluid and pump pipes. The six connection properties only drive the
 * shape and the model; what a pipe joins is decided by each subclass in connectsTo. A pipe can
 * hold a water or lava source (placed into one), which a pump drains. Pipes host micro covers.
 */
public abstract class PipeBlock extends Block {
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    public static final BooleanProperty LAVALOGGED = BooleanProperty.create("lavalogged");

    /**
     * Indexed by Direction.get3DDataValue(): down, up, north, south, west, east.
     */
    private static final BooleanProperty[] PROPERTY_BY_DIRECTION = {DOWN, UP, NORTH, SOUTH, WEST, EAST};

    private static final VoxelShape CORE = Block.box(4, 4, 4, 12, 12, 12);
    private static final VoxelShape[] ARM_SHAPES = {
            Block.box(4, 0, 4, 12, 4, 12),   // down
            Block.box(4, 12, 4, 12, 16, 12), // up
            Block.box(4, 4, 0, 12, 12, 4),   // north
            Block.box(4, 4, 12, 12, 12, 16), // south
            Block.box(0, 4, 4, 4, 12, 12),   // west
            Block.box(12, 4, 4, 16, 12, 12)  // east
    };
    /**
     * One shape per combination of arms, bit i set when the arm with 3D data value i is connected.
     */
    private static final VoxelShape[] SHAPES = buildShapes();

    public PipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any()
                .setValue(NORTH, false)
                .setValue(EAST, false)
                .setValue(SOUTH, false)
                .setValue(WEST, false)
                .setValue(UP, false)
                .setValue(DOWN, false)
                .setValue(WATERLOGGED, false)
                .setValue(LAVALOGGED, false));
    }

    @Override
    protected abstract MapCodec<? extends PipeBlock> codec();

    /**
     * Whether this pipe at currentPos joins the block at neighborPos, which lies in
     * directionFromThisPipe.
     */
    protected abstract boolean connectsTo(Level level, BlockPos currentPos, BlockPos neighborPos, Direction directionFromThisPipe);

    public static BooleanProperty getPropertyForDirection(Direction direction) {
        return PROPERTY_BY_DIRECTION[direction.get3DDataValue()];
    }

    private static VoxelShape[] buildShapes() {
        VoxelShape[] shapes = new VoxelShape[64];
        for (int mask = 0; mask < 64; mask++) {
            VoxelShape shape = CORE;
            for (int i = 0; i < 6; i++) {
                if ((mask & (1 << i)) != 0) {
                    shape = Shapes.or(shape, ARM_SHAPES[i]);
                }
            }
            shapes[mask] = shape.optimize();
        }
        return shapes;
    }

    /**
     * Recomputes all six arms from the state at pos (the default state when this pipe is not
     * there yet), keeping the fluid it holds. Returns the very same instance when nothing changed,
     * because NetworkConnectionUpdater writes the block only when the instance differs.
     */
    public BlockState getConnectedState(Level level, BlockPos pos) {
        BlockState current = level.getBlockState(pos);
        return withConnections(level, pos, current.is(this) ? current : defaultBlockState());
    }

    private BlockState withConnections(Level level, BlockPos pos, BlockState state) {
        BlockState result = state;
        for (Direction direction : Direction.values()) {
            BooleanProperty property = getPropertyForDirection(direction);
            boolean connected = connectsTo(level, pos, pos.relative(direction), direction);
            if (result.getValue(property) != connected) {
                result = result.setValue(property, connected);
            }
        }
        return result;
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // A pipe placed into a water or lava source keeps it; the pump can drain it from there.
        FluidState fluid = context.getLevel().getFluidState(context.getClickedPos());
        BlockState state = defaultBlockState()
                .setValue(WATERLOGGED, fluid.is(Fluids.WATER) && fluid.isSource())
                .setValue(LAVALOGGED, fluid.is(Fluids.LAVA) && fluid.isSource());
        return withConnections(context.getLevel(), context.getClickedPos(), state);
    }

    @Override
    protected @NotNull FluidState getFluidState(@NotNull BlockState state) {
        if (state.getValue(WATERLOGGED)) {
            return Fluids.WATER.getSource(false);
        }
        if (state.getValue(LAVALOGGED)) {
            return Fluids.LAVA.getSource(false);
        }
        return super.getFluidState(state);
    }

    @Override
    protected @NotNull BlockState updateShape(@NotNull BlockState state, @NotNull Direction direction, @NotNull BlockState neighborState,
                                              @NotNull LevelAccessor level, @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
        // The capability queries need a Level; other accessors (world generation) keep the state.
        if (level instanceof Level realLevel) {
            BooleanProperty property = getPropertyForDirection(direction);
            boolean connected = connectsTo(realLevel, pos, neighborPos, direction);
            if (state.getValue(property) != connected) {
                return state.setValue(property, connected);
            }
        }
        return state;
    }

    @Override
    protected void neighborChanged(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Block neighborBlock,
                                   @NotNull BlockPos neighborPos, boolean movedByPiston) {
        // A neighbour can gain or lose a handler without a shape update, for example a tank whose
        // fluid changes, so the arms are checked again on every neighbour update.
        if (!level.isClientSide) {
            NetworkConnectionUpdater.refreshConnectionsAt(level, pos);
        }
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        int mask = 0;
        for (Direction direction : Direction.values()) {
            if (state.getValue(getPropertyForDirection(direction))) {
                mask |= 1 << direction.get3DDataValue();
            }
        }
        // Covers attached to the pipe belong to its outline and collision.
        return MicroCoverBlock.withAttachedCovers(level, pos, SHAPES[mask]);
    }

    @Override
    protected @NotNull VoxelShape getCollisionShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        return getShape(state, level, pos, context);
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // A pipe placed into a micro cover cell takes over the covers that the cover block queued
        // in its onRemove.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof CoverableBlockEntity coverable) {
            MicroCoverBlock.absorbPendingHostTransfer(level, pos, coverable);
        }
    }

    @Override
    protected void onPlace(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a new pipe counts; its own arm and fluid changes would otherwise refresh (and unlock
        // the pumps) around it on every update.
        if (!oldState.is(state.getBlock())) {
            NetworkConnectionUpdater.refreshAround(level, pos);
        }
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean movedByPiston) {
        if (state.is(newState.getBlock())) {
            super.onRemove(state, level, pos, newState, movedByPiston);
            return;
        }

        // Covers and contents are taken before super.onRemove, which removes the block entity.
        BlockEntity blockEntity = level.getBlockEntity(pos);
        List<MicroCoverBlock.StoredCover> covers = blockEntity instanceof CoverableBlockEntity coverable
                ? MicroCoverBlock.captureCovers(coverable)
                : List.of();
        if (!level.isClientSide) {
            dropContents(level, pos, blockEntity);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);

        if (!level.isClientSide) {
            // The covers stay in place as a cover block once the removal has finished.
            if (!covers.isEmpty()) {
                MicroCoverBlock.deferPlaceCapturedCovers(level, pos, covers);
            }
            NetworkConnectionUpdater.refreshAround(level, pos);
        }
    }

    /**
     * An item pipe gives up its buffer and filter items, a pump the item it holds in transit;
     * otherwise these would vanish with the block entity.
     */
    private static void dropContents(Level level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        if (blockEntity instanceof ItemPipeBlockEntity pipe) {
            for (ItemStack stack : pipe.removeContents()) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
            }
        } else if (blockEntity instanceof PumpPipeBlockEntity pump && !pump.getVisualItem().isEmpty()) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), pump.getVisualItem().copy());
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST, UP, DOWN, WATERLOGGED, LAVALOGGED);
    }
}
