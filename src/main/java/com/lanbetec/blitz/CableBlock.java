package com.lanbetec.blitz;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One class for all 17 cables; the packet limit comes from the block itself (BlitzBalance). The
 * six connection properties only drive the shape and the model; energy flow is decided by
 * CableBlockEntity.
 */
public class CableBlock extends Block implements EntityBlock {
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");

    /**
     * Indexed by Direction.get3DDataValue(): down, up, north, south, west, east.
     */
    private static final BooleanProperty[] PROPERTY_BY_DIRECTION = {DOWN, UP, NORTH, SOUTH, WEST, EAST};

    private static final VoxelShape CORE = Block.box(6, 6, 6, 10, 10, 10);
    private static final VoxelShape[] ARM_SHAPES = {
            Block.box(6, 0, 6, 10, 6, 10),   // down
            Block.box(6, 10, 6, 10, 16, 10), // up
            Block.box(6, 6, 0, 10, 10, 6),   // north
            Block.box(6, 6, 10, 10, 10, 16), // south
            Block.box(0, 6, 6, 6, 10, 10),   // west
            Block.box(10, 6, 6, 16, 10, 10)  // east
    };
    /**
     * One shape per combination of arms, bit i set when the arm with 3D data value i is connected.
     */
    private static final VoxelShape[] SHAPES = buildShapes();

    public CableBlock(Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any()
                .setValue(NORTH, false)
                .setValue(EAST, false)
                .setValue(SOUTH, false)
                .setValue(WEST, false)
                .setValue(UP, false)
                .setValue(DOWN, false));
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

    private static BooleanProperty getProperty(Direction direction) {
        return PROPERTY_BY_DIRECTION[direction.get3DDataValue()];
    }

    /**
     * Recomputes all six arms. Returns the very same instance when nothing changed, because
     * NetworkConnectionUpdater writes the block only when the instance differs.
     */
    public BlockState getConnectedState(Level level, BlockPos pos) {
        return withConnections(level, pos, level.getBlockState(pos));
    }

    private BlockState withConnections(Level level, BlockPos pos, BlockState state) {
        if (!state.is(this)) {
            return state;
        }
        BlockState result = state;
        for (Direction direction : Direction.values()) {
            BooleanProperty property = getProperty(direction);
            boolean connected = connectsTo(level, pos, direction);
            if (result.getValue(property) != connected) {
                result = result.setValue(property, connected);
            }
        }
        return result;
    }

    /**
     * Cables join other cables, the fuse boxes beside them, the breaker that controls them, and any
     * face whose energy capability can take or give energy. A machine face set to DISABLED still
     * returns a wrapper, so the test is on canReceive/canExtract rather than on null. A side turned
     * off with the wrench on either end never connects.
     */
    private boolean connectsTo(Level level, BlockPos pos, Direction direction) {
        BlockPos neighborPos = pos.relative(direction);
        if (ManualConnectionBlockEntity.isBlocked(level, pos, direction)
                || ManualConnectionBlockEntity.isBlocked(level, neighborPos, direction.getOpposite())) {
            return false;
        }
        if (level.getBlockState(neighborPos).getBlock() instanceof CableBlock) {
            return true;
        }
        BlockEntity neighbor = level.getBlockEntity(neighborPos);
        // Fuse boxes and breakers store nothing, but they govern the cable, so it reaches them.
        if (neighbor instanceof FuseBoxBlockEntity) {
            return true;
        }
        if (neighbor instanceof BreakerBlockEntity breaker) {
            return breaker.controlsCableFrom(direction.getOpposite());
        }
        IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, neighborPos, direction.getOpposite());
        return energy != null && (energy.canReceive() || energy.canExtract());
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        return withConnections(context.getLevel(), context.getClickedPos(), defaultBlockState());
    }

    @Override
    protected @NotNull BlockState updateShape(@NotNull BlockState state, @NotNull Direction direction, @NotNull BlockState neighborState,
                                              @NotNull LevelAccessor level, @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
        // The capability query needs a Level; other accessors (world generation) keep the state.
        if (level instanceof Level realLevel) {
            BooleanProperty property = getProperty(direction);
            boolean connected = connectsTo(realLevel, pos, direction);
            if (state.getValue(property) != connected) {
                return state.setValue(property, connected);
            }
        }
        return state;
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        int mask = 0;
        for (Direction direction : Direction.values()) {
            if (state.getValue(getProperty(direction))) {
                mask |= 1 << direction.get3DDataValue();
            }
        }
        // Covers attached to the cable belong to its outline and collision.
        return MicroCoverBlock.withAttachedCovers(level, pos, SHAPES[mask]);
    }

    @Override
    protected @NotNull VoxelShape getCollisionShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        return getShape(state, level, pos, context);
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // A cable placed into a micro cover cell takes over the covers that the cover block
        // queued in its onRemove.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof CoverableBlockEntity coverable) {
            MicroCoverBlock.absorbPendingHostTransfer(level, pos, coverable);
        }
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock())) {
            // Taken before super.onRemove, which removes the block entity with the cover data.
            List<MicroCoverBlock.StoredCover> covers = level.getBlockEntity(pos) instanceof CoverableBlockEntity coverable
                    ? MicroCoverBlock.captureCovers(coverable)
                    : List.of();
            super.onRemove(state, level, pos, newState, movedByPiston);
            // The covers stay in place as a cover block once the removal has finished.
            if (!level.isClientSide && !covers.isEmpty()) {
                MicroCoverBlock.deferPlaceCapturedCovers(level, pos, covers);
            }
            return;
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new CableBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> blockEntityType) {
        // Distribution, heat and voiding all run on the server.
        if (level.isClientSide()) {
            return null;
        }
        return blockEntityType == BlitzMod.CABLE_BLOCK_ENTITY.get() ? (lvl, pos, st, be) -> CableBlockEntity.tick(lvl, pos, st, (CableBlockEntity) be) : null;
    }
}
