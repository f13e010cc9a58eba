package com.lanbetec.blitz;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One glass tank of a tank network. The fluid lives in GlassFluidTankBlockEntity; STORED_FLUID and
 * FILL_LEVEL mirror it (the entity writes them) so the level survives a lost entity and the
 * renderer has a fallback. GlassFluidTankRenderer draws shell and fluid, so the block itself
 * draws nothing. No loot table: a broken tank drops itself with its fluid from here.
 */
public class GlassFluidTankBlock extends Block implements EntityBlock {
    public static final MapCodec<GlassFluidTankBlock> CODEC = simpleCodec(GlassFluidTankBlock::new);

    public static final EnumProperty<StoredFluid> STORED_FLUID = EnumProperty.create("stored_fluid", StoredFluid.class);
    /**
     * 0 is empty; 1 to 6 are the buckets this tank holds, rounded up.
     */
    public static final IntegerProperty FILL_LEVEL = IntegerProperty.create("fill_level", 0, 6);

    public GlassFluidTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any()
                .setValue(STORED_FLUID, StoredFluid.EMPTY)
                .setValue(FILL_LEVEL, 0));
    }

    @Override
    protected MapCodec<GlassFluidTankBlock> codec() {
        return CODEC;
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        // The renderer draws the connected shell and the fluid; a model would draw the glass twice.
        return RenderShape.INVISIBLE;
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // A network holds one fluid. A tank that would join water to lava (its own fluid against a
        // neighbour network's, or two neighbour networks with each other) is not placed, since the
        // joined network would read as empty and the next fill would overwrite both.
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        FluidStack joinedFluid = readItemFluid(context.getItemInHand());
        for (Direction direction : Direction.values()) {
            if (!(level.getBlockEntity(pos.relative(direction)) instanceof GlassFluidTankBlockEntity neighbor)) {
                continue;
            }
            List<GlassFluidTankBlockEntity> group = neighbor.collectConnectedTanks();
            if (joinedFluid.isEmpty()) {
                joinedFluid = firstStoredFluid(group);
            }
            if (!joinedFluid.isEmpty() && GlassFluidTankBlockEntity.containsIncompatibleFluid(group, joinedFluid)) {
                return null;
            }
        }
        return defaultBlockState();
    }

    /**
     * The fluid a tank item carries in its block entity data (see saveTankForItem), as a 1 mB
     * stack of water or lava; EMPTY for a fresh tank.
     */
    private static FluidStack readItemFluid(ItemStack stack) {
        CustomData data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        if (data == null) {
            return FluidStack.EMPTY;
        }
        CompoundTag fluidTag = data.getUnsafe().getCompound("tank").getCompound("Fluid");
        String fluidId = fluidTag.getString("id");
        if ("minecraft:water".equals(fluidId)) {
            return new FluidStack(Fluids.WATER, 1);
        }
        if ("minecraft:lava".equals(fluidId)) {
            return new FluidStack(Fluids.LAVA, 1);
        }
        return FluidStack.EMPTY;
    }

    private static FluidStack firstStoredFluid(List<GlassFluidTankBlockEntity> group) {
        for (GlassFluidTankBlockEntity tank : group) {
            if (!tank.getStoredFluid().isEmpty()) {
                return tank.getStoredFluid();
            }
        }
        return FluidStack.EMPTY;
    }

    @Override
    protected @NotNull ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                                       @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hitResult) {
        // Buckets fill and empty the whole network; anything else passes on.
        if (level.getBlockEntity(pos) instanceof GlassFluidTankBlockEntity tank) {
            return FluidBucketInteraction.useBucketOnFluidHandler(stack, level, pos, player, hand, tank.getFluidHandler());
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // By now the item's fluid is in the new tank. The new tank can also shift the 3x3x3 cells
        // of the whole connected group, so every network in it is spread again.
        if (!level.isClientSide) {
            rebalanceConnectedNetworks(level, List.of(pos));
        }
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean movedByPiston) {
        // STORED_FLUID and FILL_LEVEL changes keep the tank; only a real removal drops it. A
        // rebalance only ever changes those two, so it never gets back here.
        if (state.is(newState.getBlock())) {
            super.onRemove(state, level, pos, newState, movedByPiston);
            return;
        }

        if (!level.isClientSide && level.getBlockEntity(pos) instanceof GlassFluidTankBlockEntity tank) {
            // This tank's share leaves with the item; the rest stays in the remaining tanks.
            popResource(level, pos, createTankStack(tank));
        }
        super.onRemove(state, level, pos, newState, movedByPiston);

        if (!level.isClientSide) {
            // The rest may have split in two or fallen into other cells.
            List<BlockPos> neighbors = new ArrayList<>();
            for (Direction direction : Direction.values()) {
                neighbors.add(pos.relative(direction));
            }
            rebalanceConnectedNetworks(level, neighbors);
        }
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player) {
        if (level.getBlockEntity(pos) instanceof GlassFluidTankBlockEntity tank) {
            return createTankStack(tank);
        }
        return super.getCloneItemStack(state, target, level, pos, player);
    }

    /**
     * The tank item with this tank's fluid, or a plain one (which stacks) when it is empty.
     */
    private ItemStack createTankStack(GlassFluidTankBlockEntity tank) {
        ItemStack stack = new ItemStack(this);
        if (!tank.getStoredFluid().isEmpty() && tank.getLevel() != null) {
            BlockItem.setBlockEntityData(stack, BlitzMod.GLASS_FLUID_TANK_BLOCK_ENTITY.get(), tank.saveTankForItem(tank.getLevel().registryAccess()));
        }
        return stack;
    }

    /**
     * Rebalances every network of the tank groups touching the given positions, each network
     * once.
     */
    private void rebalanceConnectedNetworks(Level level, List<BlockPos> starts) {
        Set<BlockPos> visited = new HashSet<>();
        Set<BlockPos> balanced = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        for (BlockPos start : starts) {
            if (level.getBlockState(start).is(this) && visited.add(start)) {
                queue.add(start);
            }
        }

        while (!queue.isEmpty()) {
            BlockPos current = queue.remove();
            if (level.getBlockEntity(current) instanceof GlassFluidTankBlockEntity tank && !balanced.contains(current)) {
                List<GlassFluidTankBlockEntity> network = tank.collectConnectedTanks();
                for (GlassFluidTankBlockEntity member : network) {
                    balanced.add(member.getBlockPos());
                }
                tank.rebalanceNetwork();
            }
            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                if (visited.add(next) && level.getBlockState(next).is(this)) {
                    queue.add(next);
                }
            }
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STORED_FLUID, FILL_LEVEL);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new GlassFluidTankBlockEntity(pos, state);
    }

    /**
     * The fluid a tank shows. Only water and lava are kept in tanks.
     */
    public enum StoredFluid implements StringRepresentable {
        EMPTY("empty"),
        WATER("water"),
        LAVA("lava");

        private final String name;

        StoredFluid(String name) {
            this.name = name;
        }

        @Override
        public @NotNull String getSerializedName() {
            return name;
        }
    }
}
