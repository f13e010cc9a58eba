/*
 * Stores water or lava in glass tank block entities and pools adjacent tanks into shared networks
 * that fill, drain and transfer as one tank. A network is found by a breadth-first search over
 * neighbouring tank blocks, cut into cells of at most 3 tanks per axis, and sorted by packed
 * position. Network contents are the sum of each member's stored fluid, and setNetworkFluid
 * spreads a new total evenly, mirrors it into a per-tank snapshot and updates the block state's
 * fluid and fill level properties. When stored fluid reads empty, the snapshot and then those
 * block state properties serve as fallbacks. On the server, loading first runs that one-time
 * recovery and then rebalances.
 */
package com.lanbetec.blitz;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Glass fluid tanks currently use native fluid components and a 6 bucket per tank network capacity.
public class GlassFluidTankBlockEntity extends BlockEntity {
    private static final int BUCKET_AMOUNT = 1000;
    /**
     * One tank holds 6000 mB, which matches the fill level clamp of 6 in getVisualFillLevel.
     */
    private static final int CAPACITY = BUCKET_AMOUNT * 6;
    /**
     * Edge length of a network cell, so one network spans at most 3x3x3 = 27 tanks, or 162000 mB.
     */
    private static final int MAX_NETWORK_AXIS = 3;
    /**
     * Tanks whose stored version is at or above this value skip visual state recovery; saves that
     * only carry the old boolean flag load as 1 and still qualify.
     */
    private static final int VISUAL_RECOVERY_VERSION = 2;

    /**
     * This tank's own share of the network fluid; the network total is rebuilt by summing these
     * over the group.
     */
    private FluidStack storedFluid = FluidStack.EMPTY;
    /**
     * Copy of the last value written to storedFluid, saved separately so ensureActualNetworkFluid
     * can rebuild a network whose stored fluid reads empty.
     */
    private FluidStack persistedFluidSnapshot = FluidStack.EMPTY;
    private int visualRecoveryVersion = 0;

    /**
     * Presents the whole network as one tank; each call repeats the neighbour search, so its
     * capacity and contents follow blocks being placed or broken.
     */
    private final IFluidHandler networkHandler = new IFluidHandler() {
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tankIndex) {
            return getNetworkFluid();
        }

        @Override
        public int getTankCapacity(int tankIndex) {
            // Recomputed per call: for example 4 connected tanks in one cell report 24000 mB.
            return collectConnectedTanks().size() * CAPACITY;
        }

        @Override
        public boolean isFluidValid(int tankIndex, FluidStack stack) {
            return isSupportedFluid(stack);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            // FluidAction.execute() is true only for EXECUTE, so SIMULATE reaches
            // fillSupportedFluid as a dry run.
            return fillSupportedFluid(resource, action.execute());
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            // Passing the resource restricts the drain to that exact fluid and its components.
            return drainSupportedFluid(resource, resource.getAmount(), action.execute());
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            // An empty filter lets drainSupportedFluid take whatever fluid the network holds.
            return drainSupportedFluid(FluidStack.EMPTY, maxDrain, action.execute());
        }
    };

    public GlassFluidTankBlockEntity(BlockPos pos, BlockState state) {
        super(BlitzMod.GLASS_FLUID_TANK_BLOCK_ENTITY.get(), pos, state);
    }

    public IFluidHandler getFluidHandler() {
        return networkHandler;
    }

    public FluidStack getStoredFluid() {
        return storedFluid;
    }

    public FluidStack getPersistedFluidSnapshot() {
        return persistedFluidSnapshot;
    }

    public int getSingleTankCapacity() {
        return CAPACITY;
    }

    public int getNetworkCapacity() {
        return collectConnectedTanks().size() * CAPACITY;
    }

    /**
     * Clamped to 1 because getNetworkFluid may fall back to a snapshot total larger than the
     * current group's capacity; an empty group gives 0 instead of dividing by zero.
     */
    public float getNetworkFillFraction() {
        int capacity = getNetworkCapacity();
        if (capacity <= 0) {
            return 0.0F;
        }

        return Math.min(1.0F, (float) getNetworkFluid().getAmount() / capacity);
    }

    /**
     * True only for the first tank in position-sorted order, so exactly one member of a non-empty
     * network answers true.
     */
    public boolean isNetworkRenderOrigin() {
        List<GlassFluidTankBlockEntity> group = collectConnectedTanks();
        return !group.isEmpty() && group.get(0) == this;
    }

    /**
     * Server only. An empty network still pushes a block state and client sync to every member;
     * otherwise the total is written back so it is spread evenly again.
     */
    public void rebalanceNetwork() {
        if (level == null || level.isClientSide) {
            return;
        }

        List<GlassFluidTankBlockEntity> group = collectConnectedTanks();
        FluidStack stored = getNetworkFluid();

        if (stored.isEmpty()) {
            for (GlassFluidTankBlockEntity tankBlockEntity : group) {
                tankBlockEntity.setChangedAndSync();
            }
            return;
        }

        setNetworkFluid(group, stored);
    }

    /**
     * Uses the same "tank"/"Fluid" layout as saveAdditional but holds only this tank's own share,
     * with no snapshot or recovery version.
     */
    public CompoundTag saveTankForItem(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        CompoundTag tankTag = new CompoundTag();

        if (!storedFluid.isEmpty()) {
            tankTag.put("Fluid", storedFluid.save(registries));
        }

        tag.put("tank", tankTag);
        return tag;
    }

    /**
     * The ensureActualNetworkFluid call can restore fluid from snapshots even when execute is
     * false. Example: 3 tanks (18000 mB) holding 17000 water, offered 2000 water, accept 1000 and,
     * when executing, spread 18000 as 6000 each.
     */
    public int fillSupportedFluid(FluidStack resource, boolean execute) {
        if (resource.isEmpty() || !isSupportedFluid(resource)) {
            return 0;
        }

        List<GlassFluidTankBlockEntity> group = collectConnectedTanks();
        FluidStack stored = ensureActualNetworkFluid();
        // Only the same fluid with equal components may join a non-empty network. Each tank is
        // checked, because a group holding mixed fluids reads as empty.
        if (containsIncompatibleFluid(group, resource)) {
            return 0;
        }

        int capacity = group.size() * CAPACITY;
        int accepted = Math.min(resource.getAmount(), capacity - stored.getAmount());
        if (accepted <= 0) {
            return 0;
        }

        if (execute) {
            // The new total takes the resource's fluid and components, which
            // containsIncompatibleFluid has just shown to match any fluid already present.
            setNetworkFluid(group, resource.copyWithAmount(stored.getAmount() + accepted));
        }

        return accepted;
    }

    /**
     * An empty requestedFluid matches any stored fluid. Example: 5000 lava stored, maxDrain 8000,
     * returns 5000 lava and, when executing, leaves the group empty.
     */
    public FluidStack drainSupportedFluid(FluidStack requestedFluid, int maxDrain, boolean execute) {
        FluidStack stored = ensureActualNetworkFluid();

        if (stored.isEmpty() || maxDrain <= 0) {
            return FluidStack.EMPTY;
        }

        if (!requestedFluid.isEmpty() && !FluidStack.isSameFluidSameComponents(stored, requestedFluid)) {
            return FluidStack.EMPTY;
        }

        int drained = Math.min(maxDrain, stored.getAmount());
        FluidStack result = stored.copyWithAmount(drained);

        if (execute) {
            List<GlassFluidTankBlockEntity> group = collectConnectedTanks();
            setNetworkFluid(group, stored.copyWithAmount(stored.getAmount() - drained));
        }

        return result;
    }

    /**
     * Reads back the block state properties, falling back to EMPTY and 0 when the state lacks
     * them, and joins them as serialized name, a colon and the fill level.
     */
    public String describeVisualState() {
        BlockState state = getBlockState();
        GlassFluidTankBlock.StoredFluid visualFluid = state.hasProperty(GlassFluidTankBlock.STORED_FLUID)
                ? state.getValue(GlassFluidTankBlock.STORED_FLUID)
                : GlassFluidTankBlock.StoredFluid.EMPTY;
        int fillLevel = state.hasProperty(GlassFluidTankBlock.FILL_LEVEL)
                ? state.getValue(GlassFluidTankBlock.FILL_LEVEL)
                : 0;
        return visualFluid.getSerializedName() + ":" + fillLevel;
    }

    /**
     * Accepts both "amount" and "Amount" keys and rebuilds only water or lava by id; any other
     * fluid, a non-positive amount, or a null or empty tag loads as EMPTY. Only the id and amount
     * are read, so nothing else in the tag carries over.
     */
    private static FluidStack parseSupportedFluidTag(@Nullable CompoundTag fluidTag) {
        if (fluidTag == null || fluidTag.isEmpty()) {
            return FluidStack.EMPTY;
        }

        String fluidId = fluidTag.getString("id");
        int amount = fluidTag.contains("amount") ? fluidTag.getInt("amount") : fluidTag.getInt("Amount");
        if (amount <= 0) {
            return FluidStack.EMPTY;
        }

        if ("minecraft:water".equals(fluidId)) {
            return new FluidStack(Fluids.WATER, amount);
        }

        if ("minecraft:lava".equals(fluidId)) {
            return new FluidStack(Fluids.LAVA, amount);
        }

        return FluidStack.EMPTY;
    }

    /**
     * Derives the visual properties from this tank's own share, not the network total, so tanks in
     * one network can show different fill levels.
     */
    private void setChangedAndSync() {
        setChanged();
        if (level != null) {
            GlassFluidTankBlock.StoredFluid visualFluid = getVisualFluid();
            int fillLevel = getVisualFillLevel();
            BlockState state = getBlockState();
            BlockState updatedState = state;

            if (updatedState.hasProperty(GlassFluidTankBlock.STORED_FLUID)
                    && updatedState.getValue(GlassFluidTankBlock.STORED_FLUID) != visualFluid) {
                updatedState = updatedState.setValue(GlassFluidTankBlock.STORED_FLUID, visualFluid);
            }

            if (updatedState.hasProperty(GlassFluidTankBlock.FILL_LEVEL)
                    && updatedState.getValue(GlassFluidTankBlock.FILL_LEVEL) != fillLevel) {
                updatedState = updatedState.setValue(GlassFluidTankBlock.FILL_LEVEL, fillLevel);
            }

            // setBlock runs only when a property actually changed, which avoids block updates for
            // unchanged visuals.
            if (updatedState != state) {
                level.setBlock(worldPosition, updatedState, Block.UPDATE_ALL);
            }

            // Sent even when the state is unchanged, so clients still get the new block entity
            // data through getUpdatePacket.
            level.sendBlockUpdated(worldPosition, state, updatedState, Block.UPDATE_ALL);
        }
    }

    private GlassFluidTankBlock.StoredFluid getVisualFluid() {
        FluidStack stored = storedFluid;
        if (stored.isEmpty()) {
            return GlassFluidTankBlock.StoredFluid.EMPTY;
        }

        if (stored.is(Fluids.LAVA)) {
            return GlassFluidTankBlock.StoredFluid.LAVA;
        }

        // Any non-empty fluid other than lava shows as water; only water and lava pass
        // isSupportedFluid.
        return GlassFluidTankBlock.StoredFluid.WATER;
    }

    private int getVisualFillLevel() {
        FluidStack stored = storedFluid;
        if (stored.isEmpty()) {
            return 0;
        }

        // Rounds up to whole buckets and clamps to 1..6, so any non-empty tank shows at least
        // level 1. Example: 2334 mB gives (2334 + 999) / 1000 = 3.
        return Math.max(1, Math.min(6, (stored.getAmount() + BUCKET_AMOUNT - 1) / BUCKET_AMOUNT));
    }

    // Splits the connected component into cells of MAX_NETWORK_AXIS per axis, aligned to its minimum corner,
    // and returns the tanks of this tank's cell that are reachable from it.
    public List<GlassFluidTankBlockEntity> collectConnectedTanks() {
        List<GlassFluidTankBlockEntity> component = collectTankComponent();
        if (component.size() <= 1) {
            return component;
        }

        // Cell coordinates are offsets from the component's minimum corner divided by 3. Example:
        // a straight row from x=10 to x=15 splits at x=13, giving two networks of 3 tanks each.
        int minX = component.stream().mapToInt(tankBlockEntity -> tankBlockEntity.worldPosition.getX()).min().orElse(worldPosition.getX());
        int minY = component.stream().mapToInt(tankBlockEntity -> tankBlockEntity.worldPosition.getY()).min().orElse(worldPosition.getY());
        int minZ = component.stream().mapToInt(tankBlockEntity -> tankBlockEntity.worldPosition.getZ()).min().orElse(worldPosition.getZ());

        int networkX = Math.floorDiv(worldPosition.getX() - minX, MAX_NETWORK_AXIS);
        int networkY = Math.floorDiv(worldPosition.getY() - minY, MAX_NETWORK_AXIS);
        int networkZ = Math.floorDiv(worldPosition.getZ() - minZ, MAX_NETWORK_AXIS);

        Set<BlockPos> candidates = new HashSet<>();
        for (GlassFluidTankBlockEntity tankBlockEntity : component) {
            BlockPos pos = tankBlockEntity.worldPosition;
            if (Math.floorDiv(pos.getX() - minX, MAX_NETWORK_AXIS) == networkX
                    && Math.floorDiv(pos.getY() - minY, MAX_NETWORK_AXIS) == networkY
                    && Math.floorDiv(pos.getZ() - minZ, MAX_NETWORK_AXIS) == networkZ) {
                candidates.add(pos);
            }
        }

        // The second search stays inside this tank's cell, so tanks in the same cell that connect
        // only through another cell form separate networks.
        List<GlassFluidTankBlockEntity> tanks = new ArrayList<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(worldPosition);
        visited.add(worldPosition);

        while (!queue.isEmpty()) {
            BlockPos current = queue.remove();
            if (!(level.getBlockEntity(current) instanceof GlassFluidTankBlockEntity tankBlockEntity)) {
                continue;
            }

            tanks.add(tankBlockEntity);
            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                if (candidates.contains(next) && visited.add(next)) {
                    queue.add(next);
                }
            }
        }

        // Sorting by packed position gives every member the same order, which fixes where
        // setNetworkFluid places remainders and which tank is the render origin.
        tanks.sort(Comparator.comparingLong(tankBlockEntity -> tankBlockEntity.worldPosition.asLong()));
        return tanks;
    }

    /**
     * Without a level the tank counts as its own one-member network. Positions enter visited
     * before their block is checked, so each position is inspected at most once, and only
     * positions holding the glass tank block are expanded.
     */
    private List<GlassFluidTankBlockEntity> collectTankComponent() {
        List<GlassFluidTankBlockEntity> tanks = new ArrayList<>();

        if (level == null) {
            tanks.add(this);
            return tanks;
        }

        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(worldPosition);
        visited.add(worldPosition);

        while (!queue.isEmpty()) {
            BlockPos current = queue.remove();
            // A tank block without this block entity at that position is skipped and not expanded
            // further.
            if (!(level.getBlockEntity(current) instanceof GlassFluidTankBlockEntity tankBlockEntity)) {
                continue;
            }

            tanks.add(tankBlockEntity);
            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                if (visited.add(next) && level.getBlockState(next).is(BlitzMod.GLASS_FLUID_TANK.get())) {
                    queue.add(next);
                }
            }
        }

        tanks.sort(Comparator.comparingLong(tankBlockEntity -> tankBlockEntity.worldPosition.asLong()));
        return tanks;
    }

    public FluidStack getNetworkFluid() {
        return ensureActualNetworkFluid();
    }

    public FluidStack getActualNetworkFluid() {
        return getActualNetworkFluid(collectConnectedTanks());
    }

    /**
     * When stored fluid reads empty, either because no tank holds any or because members hold
     * different fluids, the snapshot total is written back across the group and re-read. Callers
     * use this before acting, so reads can change tank contents.
     */
    public FluidStack ensureActualNetworkFluid() {
        List<GlassFluidTankBlockEntity> group = collectConnectedTanks();
        FluidStack actual = getActualNetworkFluid(group);
        if (!actual.isEmpty()) {
            return actual;
        }

        FluidStack snapshot = getPersistedNetworkSnapshot(group);
        if (!snapshot.isEmpty()) {
            setNetworkFluid(new ArrayList<>(group), snapshot);
            return getActualNetworkFluid(group);
        }

        return FluidStack.EMPTY;
    }

    /**
     * Unlike recoverNetworkFromVisualStateOnce, this runs every time it is called and sets no
     * recovery version.
     */
    public FluidStack restoreNetworkFromVisualState() {
        List<GlassFluidTankBlockEntity> group = collectConnectedTanks();
        FluidStack actual = ensureActualNetworkFluid();
        if (!actual.isEmpty()) {
            return actual;
        }

        FluidStack visual = getVisualStateFluid(group);
        if (visual.isEmpty()) {
            return FluidStack.EMPTY;
        }

        setNetworkFluid(new ArrayList<>(group), visual);
        return getActualNetworkFluid(group);
    }

    /**
     * Stamps every group member with the current version, even when the visual state is empty, so
     * a later load of any member does not recover again.
     */
    public FluidStack recoverNetworkFromVisualStateOnce() {
        List<GlassFluidTankBlockEntity> group = collectConnectedTanks();
        FluidStack actual = ensureActualNetworkFluid();
        if (!actual.isEmpty()) {
            return actual;
        }

        // One stamped member is enough to stop recovery for the whole group.
        boolean recoveryAlreadyAttempted = group.stream()
                .anyMatch(tankBlockEntity -> tankBlockEntity.visualRecoveryVersion >= VISUAL_RECOVERY_VERSION);

        if (recoveryAlreadyAttempted) {
            return FluidStack.EMPTY;
        }

        FluidStack visual = getVisualStateFluid(group);

        for (GlassFluidTankBlockEntity tankBlockEntity : group) {
            tankBlockEntity.visualRecoveryVersion = VISUAL_RECOVERY_VERSION;
            tankBlockEntity.setChanged();
        }

        if (visual.isEmpty()) {
            return FluidStack.EMPTY;
        }

        setNetworkFluid(new ArrayList<>(group), visual);
        return getActualNetworkFluid(group);
    }

    /**
     * Sums every non-empty share; any pair with a different fluid or different components makes
     * the result EMPTY. Example: 2000 water plus 1000 water gives 3000 water, while water plus
     * lava gives EMPTY.
     */
    private static FluidStack getActualNetworkFluid(List<GlassFluidTankBlockEntity> group) {
        FluidStack type = FluidStack.EMPTY;
        int amount = 0;

        for (GlassFluidTankBlockEntity tankBlockEntity : group) {
            FluidStack stored = tankBlockEntity.storedFluid;
            if (stored.isEmpty()) {
                continue;
            }

            if (type.isEmpty()) {
                type = stored.copy();
            }

            if (!FluidStack.isSameFluidSameComponents(type, stored)) {
                return FluidStack.EMPTY;
            }

            amount += stored.getAmount();
        }

        return type.isEmpty() || amount <= 0 ? FluidStack.EMPTY : type.copyWithAmount(amount);
    }

    /**
     * Same summing and mismatch rule as getActualNetworkFluid, applied to the saved snapshots.
     */
    private static FluidStack getPersistedNetworkSnapshot(List<GlassFluidTankBlockEntity> group) {
        FluidStack type = FluidStack.EMPTY;
        int amount = 0;

        for (GlassFluidTankBlockEntity tankBlockEntity : group) {
            FluidStack snapshot = tankBlockEntity.persistedFluidSnapshot;
            if (snapshot.isEmpty()) {
                continue;
            }

            if (type.isEmpty()) {
                type = snapshot.copy();
            }

            if (!FluidStack.isSameFluidSameComponents(type, snapshot)) {
                return FluidStack.EMPTY;
            }

            amount += snapshot.getAmount();
        }

        return type.isEmpty() || amount <= 0 ? FluidStack.EMPTY : type.copyWithAmount(amount);
    }

    /**
     * Estimates contents from block state alone, counting one full bucket per fill level, so the
     * result is rounded up. Example: water tanks at levels 3 and 2 give 5000 mB of water. Members
     * with different visual fluids give EMPTY.
     */
    private static FluidStack getVisualStateFluid(List<GlassFluidTankBlockEntity> group) {
        GlassFluidTankBlock.StoredFluid visualType = GlassFluidTankBlock.StoredFluid.EMPTY;
        int amount = 0;

        for (GlassFluidTankBlockEntity tankBlockEntity : group) {
            BlockState state = tankBlockEntity.getBlockState();
            if (!state.hasProperty(GlassFluidTankBlock.STORED_FLUID) || !state.hasProperty(GlassFluidTankBlock.FILL_LEVEL)) {
                continue;
            }

            GlassFluidTankBlock.StoredFluid storedFluid = state.getValue(GlassFluidTankBlock.STORED_FLUID);
            int fillLevel = state.getValue(GlassFluidTankBlock.FILL_LEVEL);
            if (storedFluid == GlassFluidTankBlock.StoredFluid.EMPTY || fillLevel <= 0) {
                continue;
            }

            if (visualType == GlassFluidTankBlock.StoredFluid.EMPTY) {
                visualType = storedFluid;
            } else if (visualType != storedFluid) {
                return FluidStack.EMPTY;
            }

            amount += fillLevel * BUCKET_AMOUNT;
        }

        if (visualType == GlassFluidTankBlock.StoredFluid.EMPTY || amount <= 0) {
            return FluidStack.EMPTY;
        }

        return switch (visualType) {
            case WATER -> new FluidStack(Fluids.WATER, amount);
            case LAVA -> new FluidStack(Fluids.LAVA, amount);
            case EMPTY -> FluidStack.EMPTY;
        };
    }

    public FluidStack transferToNetwork(GlassFluidTankBlockEntity target, int maxAmount) {
        return transferActualNetworkFluidTo(target, maxAmount);
    }

    /**
     * Refuses a target inside the source's own network, compared by position. Example: source 5000
     * water, target 2 tanks holding 10000 water, maxAmount 4000: space is 2000, so 2000 moves and
     * both groups are rebalanced.
     */
    public FluidStack transferActualNetworkFluidTo(GlassFluidTankBlockEntity target, int maxAmount) {
        if (target == null || target == this || maxAmount <= 0) {
            return FluidStack.EMPTY;
        }

        List<GlassFluidTankBlockEntity> sourceGroup = collectConnectedTanks();
        if (sourceGroup.stream().anyMatch(tank -> tank.worldPosition.equals(target.worldPosition))) {
            return FluidStack.EMPTY;
        }

        List<GlassFluidTankBlockEntity> targetGroup = target.collectConnectedTanks();
        FluidStack sourceFluid = ensureActualNetworkFluid();
        if (sourceFluid.isEmpty()) {
            return FluidStack.EMPTY;
        }

        // Called even when the target looks empty, so a target snapshot is restored before its
        // free space is measured.
        FluidStack targetFluid = target.ensureActualNetworkFluid();
        // Checked tank by tank, because a target group holding mixed fluids reads as empty.
        if (containsIncompatibleFluid(targetGroup, sourceFluid)) {
            return FluidStack.EMPTY;
        }

        int targetSpace = targetGroup.size() * CAPACITY - targetFluid.getAmount();
        int moved = Math.min(maxAmount, Math.min(sourceFluid.getAmount(), targetSpace));
        if (moved <= 0) {
            return FluidStack.EMPTY;
        }

        setNetworkFluid(sourceGroup, sourceFluid.copyWithAmount(sourceFluid.getAmount() - moved));
        // The target total is built from the source fluid, which the preceding check has shown to
        // match any fluid already in the target.
        setNetworkFluid(targetGroup, sourceFluid.copyWithAmount(targetFluid.getAmount() + moved));

        return sourceFluid.copyWithAmount(moved);
    }

    /**
     * Drains whatever fluid the network holds and always commits, with no simulate mode or fluid
     * filter.
     */
    public FluidStack drainActualNetworkFluid(int maxDrain) {
        if (maxDrain <= 0) {
            return FluidStack.EMPTY;
        }

        List<GlassFluidTankBlockEntity> group = collectConnectedTanks();
        FluidStack stored = ensureActualNetworkFluid();
        if (stored.isEmpty()) {
            return FluidStack.EMPTY;
        }

        int drained = Math.min(maxDrain, stored.getAmount());
        FluidStack result = stored.copyWithAmount(drained);
        setNetworkFluid(group, stored.copyWithAmount(stored.getAmount() - drained));
        return result;
    }

    private static int getNetworkAmount(List<GlassFluidTankBlockEntity> group, FluidStack fluid) {
        int amount = 0;
        for (GlassFluidTankBlockEntity tankBlockEntity : group) {
            FluidStack stored = tankBlockEntity.storedFluid;
            if (FluidStack.isSameFluidSameComponents(stored, fluid)) {
                amount += stored.getAmount();
            }
        }

        return amount;
    }

    /**
     * Only non-empty tanks are compared, so an empty group accepts any fluid.
     */
    static boolean containsIncompatibleFluid(List<GlassFluidTankBlockEntity> group, FluidStack fluid) {
        for (GlassFluidTankBlockEntity tankBlockEntity : group) {
            FluidStack stored = tankBlockEntity.storedFluid;
            if (!stored.isEmpty() && !FluidStack.isSameFluidSameComponents(stored, fluid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Splits the total evenly and gives the remainder, one unit each, to the first tanks in sorted
     * order. Example: 7000 mB across 3 tanks gives 2334, 2333, 2333. Each share is capped at
     * CAPACITY, so anything above the group's capacity is not stored. The snapshot is rewritten
     * together with the share.
     */
    private static void setNetworkFluid(List<GlassFluidTankBlockEntity> group, FluidStack fluid) {
        int total = Math.max(0, fluid.getAmount());
        int base = group.isEmpty() ? 0 : total / group.size();
        int remainder = group.isEmpty() ? 0 : total % group.size();

        for (GlassFluidTankBlockEntity tankBlockEntity : group) {
            int amount = Math.min(CAPACITY, base + (remainder > 0 ? 1 : 0));
            if (remainder > 0) {
                remainder--;
            }

            FluidStack updated = amount <= 0 ? FluidStack.EMPTY : fluid.copyWithAmount(amount);
            tankBlockEntity.storedFluid = updated;
            tankBlockEntity.persistedFluidSnapshot = updated.copy();
            tankBlockEntity.setChangedAndSync();
        }
    }

    private static boolean isSupportedFluid(FluidStack stack) {
        return stack.is(Fluids.WATER) || stack.is(Fluids.LAVA);
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // Recovery runs before rebalancing so that recovered fluid is spread evenly and synced in
        // the same pass.
        if (level != null && !level.isClientSide) {
            recoverNetworkFromVisualStateOnce();
            rebalanceNetwork();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        CompoundTag tankTag = new CompoundTag();

        if (!storedFluid.isEmpty()) {
            tankTag.put("Fluid", storedFluid.save(registries));
        }

        tag.put("tank", tankTag);
        // The snapshot is written only when non-empty; loadAdditional then falls back to the tank
        // contents.
        if (!persistedFluidSnapshot.isEmpty()) {
            tag.put("fluidSnapshot", persistedFluidSnapshot.save(registries));
        }
        tag.putInt("visualRecoveryVersion", visualRecoveryVersion);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        // An explicit version wins; the older boolean flag maps to 1, which still allows one
        // recovery at version 2.
        if (tag.contains("visualRecoveryVersion")) {
            visualRecoveryVersion = tag.getInt("visualRecoveryVersion");
        } else if (tag.getBoolean("recoveredFromVisualState")) {
            visualRecoveryVersion = 1;
        } else {
            visualRecoveryVersion = 0;
        }

        persistedFluidSnapshot = tag.contains("fluidSnapshot")
                ? parseSupportedFluidTag(tag.getCompound("fluidSnapshot"))
                : FluidStack.EMPTY;

        // Stored fluid is replaced only when a "tank" entry exists; the loaded share doubles as
        // the snapshot when none was saved.
        if (tag.contains("tank")) {
            FluidStack loadedFluid = FluidStack.EMPTY;
            CompoundTag tankTag = tag.getCompound("tank");
            if (tankTag.contains("Fluid")) {
                loadedFluid = parseSupportedFluidTag(tankTag.getCompound("Fluid"));
            }
            storedFluid = loadedFluid;
            if (persistedFluidSnapshot.isEmpty()) {
                persistedFluidSnapshot = loadedFluid.copy();
            }
            setChanged();
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries this entity's update tag, which sendBlockUpdated in setChangedAndSync
        // triggers.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
