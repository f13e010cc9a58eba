/*
 * Buffers one item stack in a pipe and passes it on one item at a time. Inserts come through the
 * side-aware handler from getItemHandler, which records the entry side and, when the buffer was
 * empty, starts a transfer delay. The server tick counts that delay down, then runs a
 * cheapest-first search through connected pipes to choose a first direction, and pushes a single
 * item that way. Filter pipes compare stacks against a five-slot filter inventory and push a
 * refused stack back towards the side it came from. State is saved to NBT, and the same tag is
 * sent to clients, which use the timing fields to animate travel progress.
 */
package com.lanbetec.blitz;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class ItemPipeBlockEntity extends BlockEntity implements MenuProvider, CoverableBlockEntity, ManualConnectionBlockEntity {
    /**
     * Order in which drop directions are tried after the straight-through side. Both
     * dropFromOpenSide and updatePlannedDropDirection walk this array, so changing it changes
     * which face items fall out of first.
     */
    private static final Direction[] DROP_DIRECTIONS = {
            Direction.NORTH,
            Direction.SOUTH,
            Direction.EAST,
            Direction.WEST,
            Direction.UP,
            Direction.DOWN
    };

    /**
     * The pipe's whole buffer: a single stack of one item type, growing up to that item's max
     * stack size. It is replaced with ItemStack.EMPTY whenever it runs out, so isEmpty checks and
     * the EMPTY constant stay in step.
     */
    private ItemStack carriedStack = ItemStack.EMPTY;
    /**
     * Ticks left before the next move attempt. It is counted down only while the buffer holds
     * items, because tick returns early on an empty buffer.
     */
    private int transferCooldown = 0;
    /**
     * Length in ticks of the current delay. Together with transferStartedAt it lets
     * getTravelProgress turn elapsed time into a 0..1 fraction. It is kept at 1 or more so that
     * division is always defined.
     */
    private int activeTransferDelay = 1;
    private long transferStartedAt = 0;
    /**
     * Side the current stack entered through. The route search skips this side at the start pipe,
     * and a filter pipe sends rejected items back through it. It is cleared whenever the buffer
     * empties.
     */
    private Direction lastReceivedFrom = null;
    /**
     * Direction the next item is expected to leave by. It is exposed through getPlannedDirection
     * and sent to clients with the rest of the state. It is null when there is no route or the
     * buffer is empty.
     */
    private Direction plannedDirection = null;
    private final MicroCoverStorage coverStorage = new MicroCoverStorage(this);
    /**
     * Indexed by Direction.get3DDataValue(), so the array holds one flag per direction.
     */
    private final boolean[] disabledConnections = new boolean[Direction.values().length];
    /**
     * Five filter slots of one item each. Only whether a slot is empty and which item or
     * components it holds matter to matchesFilter, never the count.
     */
    private final ItemStackHandler filterInventory = new ItemStackHandler(5) {
        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Every filter edit is persisted and pushed to clients, so the filter screen and the
            // routing both see the new filter.
            setChangedAndSync();
        }
    };

    /**
     * The raw one-slot buffer handler. It does not track which side items came from;
     * getItemHandler wraps it to add that.
     */
    private final IItemHandler pipeHandler = new IItemHandler() {
        @Override
        public int getSlots() {
            return 1;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return slot == 0 ? carriedStack : ItemStack.EMPTY;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // A stack of a different item, or one with different components, is refused whole, so
            // the buffer never mixes items.
            if (slot != 0 || stack.isEmpty() || !canMergeIntoBuffer(stack)) {
                return stack;
            }

            // An empty buffer can take a full stack of the incoming item; otherwise only what tops
            // up the current stack fits. Example: the buffer holds 60 of a 64-stack item and 10
            // are offered, so space is 4, 4 are accepted and a remainder of 6 is returned.
            int space = carriedStack.isEmpty() ? stack.getMaxStackSize() : carriedStack.getMaxStackSize() - carriedStack.getCount();
            int accepted = Math.min(space, stack.getCount());
            if (accepted <= 0) {
                return stack;
            }

            if (!simulate) {
                boolean wasEmpty = carriedStack.isEmpty();
                // Only the first items into an empty buffer start the delay. Topping up a moving
                // stack leaves its cooldown and travel animation alone.
                if (wasEmpty) {
                    carriedStack = stack.copyWithCount(accepted);
                } else {
                    carriedStack.grow(accepted);
                }
                if (wasEmpty) {
                    beginTransferDelay();
                }
                setChangedAndSync();
            }
            // The caller's stack is never modified; the leftover is returned as a new copy.
            ItemStack remainder = stack.copy();
            remainder.shrink(accepted);
            return remainder;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (slot != 0 || amount <= 0 || carriedStack.isEmpty()) {
                return ItemStack.EMPTY;
            }

            int extracted = Math.min(amount, carriedStack.getCount());
            ItemStack result = carriedStack.copyWithCount(extracted);
            if (!simulate) {
                carriedStack.shrink(extracted);
                // Clearing the direction fields when the buffer runs out means a later stack
                // starts with no stale entry side or plan.
                if (carriedStack.isEmpty()) {
                    carriedStack = ItemStack.EMPTY;
                    lastReceivedFrom = null;
                    plannedDirection = null;
                }
                setChangedAndSync();
            }
            return result;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 64;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0;
        }
    };

    public ItemPipeBlockEntity(BlockPos pos, BlockState state) {
        super(BlitzMod.ITEM_PIPE_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Returns a new wrapper for each call, bound to the side it was asked for. The side is only
     * used when an insert actually lands.
     */
    public IItemHandler getItemHandler(@Nullable Direction side) {
        return new IItemHandler() {
            @Override
            public int getSlots() {
                return pipeHandler.getSlots();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return pipeHandler.getStackInSlot(slot);
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                ItemStack remainder = pipeHandler.insertItem(slot, stack, simulate);
                // Only a real insert that accepted at least one item records the entry side.
                // Simulated inserts and full refusals leave the routing state unchanged.
                if (!simulate && remainder.getCount() < stack.getCount()) {
                    // The side is set after the inner insert, so the route search in
                    // updatePlannedDirection already excludes the side the items came from.
                    lastReceivedFrom = side;
                    updatePlannedDirection();
                    setChangedAndSync();
                }
                return remainder;
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                return pipeHandler.extractItem(slot, amount, simulate);
            }

            @Override
            public int getSlotLimit(int slot) {
                return pipeHandler.getSlotLimit(slot);
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return pipeHandler.isItemValid(slot, stack);
            }
        };
    }

    /**
     * Returns the live buffer rather than a copy, so anything a caller does to it changes the
     * pipe's contents.
     */
    public ItemStack getCarriedStack() {
        return carriedStack;
    }

    @Nullable
    public Direction getLastReceivedFrom() {
        return lastReceivedFrom;
    }

    @Nullable
    public Direction getPlannedDirection() {
        return plannedDirection;
    }

    /**
     * Fraction of the current transfer delay that has passed, clamped to 0..1. Example: delay 32,
     * started at game time 100, now 116 with partialTick 0.5 gives 16.5 / 32 ≈ 0.52.
     */
    public float getTravelProgress(float partialTick) {
        if (level == null || carriedStack.isEmpty()) {
            return 0.0F;
        }

        int delay = Math.max(1, activeTransferDelay);
        float elapsed = level.getGameTime() - transferStartedAt + partialTick;
        return Math.max(0.0F, Math.min(1.0F, elapsed / delay));
    }

    public ItemStackHandler getFilterInventory() {
        return filterInventory;
    }

    @Override
    public boolean isConnectionDisabled(Direction direction) {
        return disabledConnections[direction.get3DDataValue()];
    }

    @Override
    public void setConnectionDisabled(Direction direction, boolean disabled) {
        // Changing a connection can open or close routes, so the planned direction is recomputed
        // and synced at once.
        disabledConnections[direction.get3DDataValue()] = disabled;
        updatePlannedDirection();
        setChangedAndSync();
    }

    @Override
    public net.minecraft.network.chat.Component getDisplayName() {
        return net.minecraft.network.chat.Component.translatable("container.filter_pipe");
    }

    @Override
    @Nullable
    public net.minecraft.world.inventory.AbstractContainerMenu createMenu(int id, net.minecraft.world.entity.player.Inventory playerInv, net.minecraft.world.entity.player.Player player) {
        return new FilterPipeMenu(id, playerInv, this);
    }

    /**
     * Used by the route search to decide whether a neighbouring pipe can take the stack. The pipe
     * must hold nothing, or the same item with room left below its max stack size.
     */
    private boolean canAccept(ItemStack stack) {
        return !stack.isEmpty()
                && canMergeIntoBuffer(stack)
                && (carriedStack.isEmpty() || carriedStack.getCount() < carriedStack.getMaxStackSize());
    }

    private boolean canMergeIntoBuffer(ItemStack stack) {
        return carriedStack.isEmpty() || ItemStack.isSameItemSameComponents(carriedStack, stack);
    }

    /**
     * Runs once per game tick on the server only. A buffer with items either waits out its
     * cooldown, returns a refused item, or sends one item along the best route. When no item can
     * move, it waits a full transfer delay before trying again.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, ItemPipeBlockEntity entity) {
        if (level.isClientSide() || entity.carriedStack.isEmpty()) {
            return;
        }

        // During the cooldown the plan is refreshed every tick, so the client's direction follows
        // changes around the pipe. It is synced only when it actually changed.
        if (entity.transferCooldown > 0) {
            if (entity.updatePlannedDirection()) {
                entity.setChangedAndSync();
            }
            entity.transferCooldown--;
            return;
        }

        // A filter pipe holding items its filter refuses sends them back one at a time through the
        // entry side instead of routing them onward.
        if (entity.isRejectingCarriedStack()) {
            if (entity.lastReceivedFrom != null) {
                // Exactly one item is offered per move; the buffer shrinks only by what the target
                // actually took.
                ItemStack moving = entity.carriedStack.copyWithCount(1);
                ItemStack remainder = entity.insertTowards(level, pos, entity.lastReceivedFrom, moving);
                int moved = moving.getCount() - remainder.getCount();
                if (moved > 0) {
                    entity.carriedStack.shrink(moved);
                    if (entity.carriedStack.isEmpty()) {
                        entity.carriedStack = ItemStack.EMPTY;
                        entity.lastReceivedFrom = null;
                        entity.plannedDirection = null;
                    } else {
                        entity.beginTransferDelay();
                        entity.updatePlannedDirection();
                    }
                    entity.setChangedAndSync();
                    return;
                }
            }

            // Nothing could go back, either because there is no known entry side or because the
            // target refused. Wait a full delay before retrying. Only setChanged is called here,
            // since nothing visible changed.
            entity.transferCooldown = entity.getTransferDelay();
            entity.setChanged();
            return;
        }

        Route route = entity.findRoute(level, pos);
        // No pipe or inventory reachable can take the stack, so the pipe clears its plan and waits
        // out a delay.
        if (route == null) {
            if (entity.plannedDirection != null) {
                entity.plannedDirection = null;
                entity.setChangedAndSync();
            }

            if (entity.hasRejectingFilterNeighbor(level, pos)) {
                entity.transferCooldown = entity.getTransferDelay();
                entity.setChanged();
                return;
            }

            entity.transferCooldown = entity.getTransferDelay();
            entity.setChanged();
            return;
        }

        // The first step of the chosen route decides which neighbour receives the item. Later
        // pipes choose their own routes when their turn comes.
        entity.plannedDirection = route.firstDirection;
        ItemStack moving = entity.carriedStack.copyWithCount(1);
        ItemStack remainder = entity.insertTowards(level, pos, route.firstDirection, moving);
        int moved = moving.getCount() - remainder.getCount();
        if (moved > 0) {
            entity.carriedStack.shrink(moved);
            if (entity.carriedStack.isEmpty()) {
                entity.carriedStack = ItemStack.EMPTY;
                entity.lastReceivedFrom = null;
                entity.plannedDirection = null;
            } else {
                // Items still left restart the delay, so a stack drains at one item per transfer
                // delay: 16 ticks in a gold pipe and 32 in the others.
                entity.beginTransferDelay();
                entity.updatePlannedDirection();
            }
            entity.setChangedAndSync();
        } else {
            // The route was found by simulation, but the real insert took nothing. The pipe backs
            // off for a full delay rather than retrying every tick.
            entity.transferCooldown = entity.getTransferDelay();
            entity.setChanged();
        }
    }

    /**
     * Checks a stack arriving from a given side without inserting it. This pipe's own filter must
     * pass it, as a refused stack could not be pushed back into a pump or a machine's output.
     * Neighbouring pipes are still judged by their own buffers.
     */
    public boolean canRouteItem(ItemStack stack, @Nullable Direction receivedFrom) {
        // Returns false when there is no level or the stack is empty. This pipe's own filter is
        // checked before any search is run.
        return level != null
                && !stack.isEmpty()
                && matchesFilter(stack)
                && findRoute(level, worldPosition, stack, receivedFrom) != null;
    }

    /**
     * Routes the stack currently held, with its recorded entry side.
     */
    private Route findRoute(Level level, BlockPos start) {
        return findRoute(level, start, carriedStack, lastReceivedFrom);
    }

    // Cheapest-first search through connected pipes until a neighbouring inventory accepts the stack.
    @Nullable
    private Route findRoute(Level level, BlockPos start, ItemStack stack, @Nullable Direction receivedFrom) {
        // A Dijkstra-style search. The queue pops the cheapest node, and bestCost holds the
        // cheapest known cost per pipe position. Each node carries the direction it first left the
        // start pipe by, so a found route can say which neighbour to push into.
        PriorityQueue<SearchNode> open = new PriorityQueue<>(Comparator.comparingInt(SearchNode::cost));
        Map<BlockPos, Integer> bestCost = new HashMap<>();
        open.add(new SearchNode(start, null, 0));
        bestCost.put(start, 0);

        while (!open.isEmpty()) {
            SearchNode node = open.poll();
            // A position can be queued more than once. Entries whose cost has since been beaten
            // are stale and are skipped.
            if (node.cost > bestCost.getOrDefault(node.pos, Integer.MAX_VALUE)) {
                continue;
            }

            for (Direction direction : Direction.values()) {
                // At the start pipe, the side the stack came in through is never searched, so
                // items don't go straight back where they came from.
                if (node.pos.equals(start) && direction == receivedFrom) {
                    continue;
                }

                BlockPos nextPos = node.pos.relative(direction);
                // A side is usable only if neither this pipe nor the block across the face has
                // disabled the connection between them.
                if (ManualConnectionBlockEntity.isBlocked(level, node.pos, direction)
                        || ManualConnectionBlockEntity.isBlocked(level, nextPos, direction.getOpposite())) {
                    continue;
                }

                Direction first = node.firstDirection == null ? direction : node.firstDirection;
                BlockEntity neighbor = level.getBlockEntity(nextPos);
                BlockState neighborState = level.getBlockState(nextPos);
                // A neighbouring pipe is a place to pass through, not a destination. It is queued
                // only if its buffer could take the stack, and its cost is added for the block
                // type it is.
                if (neighbor instanceof ItemPipeBlockEntity pipe && pipe.canAccept(stack)) {
                    // A filter pipe whose filter refuses the stack is skipped outright, so the
                    // search never passes through it.
                    if (pipe.isFilterPipe() && !pipe.matchesFilter(stack)) {
                        continue;
                    }
                    int nextCost = node.cost + routeCost(neighborState.getBlock());
                    // The start is recorded at cost 0, so paths that loop back to it are never
                    // queued again.
                    if (nextCost < bestCost.getOrDefault(nextPos, Integer.MAX_VALUE)) {
                        bestCost.put(nextPos, nextCost);
                        open.add(new SearchNode(nextPos, first, nextCost));
                    }
                } else if (findInsertableHandler(level, nextPos, direction.getOpposite(), stack.copyWithCount(1)) != null) {
                    return new Route(first, node.cost + 1);
                }
            }
        }

        return null;
    }

    /**
     * Items enter the target through the face opposite the direction of travel, which is the face
     * touching this pipe.
     */
    private ItemStack insertTowards(Level level, BlockPos pos, Direction direction, ItemStack stack) {
        BlockPos targetPos = pos.relative(direction);
        return insertIntoBestHandler(level, targetPos, direction.getOpposite(), stack, false);
    }

    /**
     * Simulates the insert. The handler accepts something only if the remainder is smaller than
     * what was offered.
     */
    private static boolean canInsertAny(IItemHandler handler, ItemStack stack) {
        return insertIntoHandler(handler, stack, true).getCount() < stack.getCount();
    }

    @Nullable
    public static IItemHandler findInsertableHandler(Level level, BlockPos targetPos, Direction preferredSide, ItemStack stack) {
        IItemHandler preferred = level.getCapability(Capabilities.ItemHandler.BLOCK, targetPos, preferredSide);
        if (preferred != null && canInsertAny(preferred, stack.copy())) {
            return preferred;
        }
        if (requiresExactConfiguredSide(level, targetPos)) {
            return null;
        }

        for (Direction side : Direction.values()) {
            if (side == preferredSide) {
                continue;
            }
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, targetPos, side);
            if (handler != null && canInsertAny(handler, stack.copy())) {
                return handler;
            }
        }
        return null;
    }

    /**
     * Inserts using the same face order as findInsertableHandler. It stops at the first handler
     * that takes at least one item. If no handler takes anything, it returns the original stack
     * object itself.
     */
    public static ItemStack insertIntoBestHandler(Level level, BlockPos targetPos, Direction preferredSide, ItemStack stack, boolean simulate) {
        IItemHandler preferred = level.getCapability(Capabilities.ItemHandler.BLOCK, targetPos, preferredSide);
        if (preferred != null) {
            ItemStack remainder = insertIntoHandler(preferred, stack, simulate);
            if (remainder.getCount() < stack.getCount() || remainder.isEmpty()) {
                return remainder;
            }
        }
        if (requiresExactConfiguredSide(level, targetPos)) {
            return stack;
        }

        for (Direction side : Direction.values()) {
            if (side == preferredSide) {
                continue;
            }
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, targetPos, side);
            if (handler != null) {
                ItemStack remainder = insertIntoHandler(handler, stack, simulate);
                if (remainder.getCount() < stack.getCount() || remainder.isEmpty()) {
                    return remainder;
                }
            }
        }
        return stack;
    }

    // These machines only accept items on the side they are configured for.
    private static boolean requiresExactConfiguredSide(Level level, BlockPos targetPos) {
        BlockEntity blockEntity = level.getBlockEntity(targetPos);
        return blockEntity instanceof MaceratorBlockEntity
                || blockEntity instanceof MagmaFormerBlockEntity
                || blockEntity instanceof CalibellBlockEntity
                || blockEntity instanceof ElectricFurnaceBlockEntity;
    }

    /**
     * Offers the stack to each slot in turn, passing the leftover on to the next. Example: 3 items
     * where slot 0 takes 2 and slot 1 takes 1 returns EMPTY before slot 2 is tried.
     */
    public static ItemStack insertIntoHandler(IItemHandler handler, ItemStack stack, boolean simulate) {
        ItemStack remainder = stack.copy();
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (remainder.isEmpty()) {
                return ItemStack.EMPTY;
            }
            remainder = handler.insertItem(slot, remainder, simulate);
        }
        return remainder;
    }

    /**
     * Ticks between moves: gold pipes take 16 and every other pipe takes 32.
     */
    private int getTransferDelay() {
        Block block = getBlockState().getBlock();
        if (block == BlitzMod.GOLD_PIPE.get()) {
            return 16;
        }
        return 32;
    }

    /**
     * Cost of passing through a pipe of this block type. Example: a route through three gold pipes
     * costs 15, which beats a single plain pipe at 20. A copper pipe costs 2000, so the search
     * uses it only when a much longer plain or gold path isn't available.
     */
    private static int routeCost(Block block) {
        if (block == BlitzMod.COPPER_PIPE.get()) {
            return 2000;
        }
        if (block == BlitzMod.GOLD_PIPE.get()) {
            return 5;
        }
        return 20;
    }

    private boolean isFilterPipe() {
        return getBlockState().getBlock() == BlitzMod.FILTER_PIPE.get();
    }

    private boolean isRejectingCarriedStack() {
        return isFilterPipe() && !carriedStack.isEmpty() && !matchesFilter(carriedStack);
    }

    /**
     * Non-filter pipes match everything. A filter pipe with every slot empty also matches
     * everything. Otherwise the stack must equal some filter item in both item type and
     * components.
     */
    private boolean matchesFilter(ItemStack stack) {
        if (!isFilterPipe()) {
            return true;
        }

        boolean hasFilter = false;
        for (int slot = 0; slot < filterInventory.getSlots(); slot++) {
            ItemStack filter = filterInventory.getStackInSlot(slot);
            if (!filter.isEmpty()) {
                hasFilter = true;
                if (ItemStack.isSameItemSameComponents(filter, stack)) {
                    return true;
                }
            }
        }
        return !hasFilter;
    }

    /**
     * Tries to drop one item straight on, through the face opposite the entry side. Otherwise it
     * tries the other faces in DROP_DIRECTIONS order. The entry side is skipped, but only when one
     * is known.
     */
    private boolean dropFromOpenSide(Level level, BlockPos pos) {
        if (lastReceivedFrom != null && tryDropTowards(level, pos, lastReceivedFrom.getOpposite())) {
            return true;
        }

        for (Direction direction : DROP_DIRECTIONS) {
            if (direction == lastReceivedFrom) {
                continue;
            }
            if (tryDropTowards(level, pos, direction)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops only into open space: the face must not be disabled on either side, and the target
     * must not be a pipe, a pump pipe, or any block with an item handler on the touching face.
     */
    private boolean tryDropTowards(Level level, BlockPos pos, Direction direction) {
        BlockPos targetPos = pos.relative(direction);
        if (ManualConnectionBlockEntity.isBlocked(level, pos, direction)
                || ManualConnectionBlockEntity.isBlocked(level, targetPos, direction.getOpposite())) {
            return false;
        }

        Block targetBlock = level.getBlockState(targetPos).getBlock();
        if (level.getBlockEntity(targetPos) instanceof ItemPipeBlockEntity
                || targetBlock instanceof PumpPipeBlock) {
            return false;
        }
        if (level.getCapability(Capabilities.ItemHandler.BLOCK, targetPos, direction.getOpposite()) != null) {
            return false;
        }

        // The item spawns 0.62 blocks from the pipe's centre along the direction, just past the
        // 0.5 to the face, so it starts outside the pipe. It is given a small outward push plus a
        // slight upward one. Example: dropping UP gives a vertical speed of 0.08.
        double x = pos.getX() + 0.5 + direction.getStepX() * 0.62;
        double y = pos.getY() + 0.5 + direction.getStepY() * 0.62;
        double z = pos.getZ() + 0.5 + direction.getStepZ() * 0.62;
        ItemStack dropped = carriedStack.copyWithCount(1);
        ItemEntity itemEntity = new ItemEntity(level, x, y, z, dropped);
        itemEntity.setDeltaMovement(
                direction.getStepX() * 0.04,
                0.04 + direction.getStepY() * 0.04,
                direction.getStepZ() * 0.04
        );
        level.addFreshEntity(itemEntity);
        carriedStack.shrink(1);
        if (carriedStack.isEmpty()) {
            carriedStack = ItemStack.EMPTY;
            lastReceivedFrom = null;
            plannedDirection = null;
        } else {
            beginTransferDelay();
            updatePlannedDirection();
        }
        setChangedAndSync();
        return true;
    }

    /**
     * Reports whether any usable neighbour, other than the entry side, is a filter pipe whose
     * filter refuses the stack this pipe holds.
     */
    private boolean hasRejectingFilterNeighbor(Level level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (direction == lastReceivedFrom) {
                continue;
            }
            BlockEntity neighbor = level.getBlockEntity(pos.relative(direction));
            if (ManualConnectionBlockEntity.isBlocked(level, pos, direction)
                    || ManualConnectionBlockEntity.isBlocked(level, pos.relative(direction), direction.getOpposite())) {
                continue;
            }
            if (neighbor instanceof ItemPipeBlockEntity pipe && pipe.isFilterPipe() && !pipe.matchesFilter(carriedStack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empties the buffer and every filter slot and returns copies of what was removed. Empty slots
     * add nothing to the list.
     */
    public List<ItemStack> removeContents() {
        List<ItemStack> stacks = new ArrayList<>();
        if (!carriedStack.isEmpty()) {
            stacks.add(carriedStack.copy());
            carriedStack = ItemStack.EMPTY;
        }
        for (int slot = 0; slot < filterInventory.getSlots(); slot++) {
            ItemStack stack = filterInventory.extractItem(slot, filterInventory.getStackInSlot(slot).getCount(), false);
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
        return stacks;
    }

    @Override
    public boolean addCover(Direction face, @Nullable String blockId, int pixels) {
        return coverStorage.addCover(face, blockId, pixels);
    }

    @Override
    public boolean hasCover(Direction face) {
        return coverStorage.hasCover(face);
    }

    @Override
    public ItemStack removeCover(Direction face) {
        return coverStorage.removeCover(face);
    }

    @Override
    @Nullable
    public String getCoverBlockId(Direction face) {
        return coverStorage.getCoverBlockId(face);
    }

    @Override
    public int getCoverPixels(Direction face) {
        return coverStorage.getCoverPixels(face);
    }

    @Override
    public List<ItemStack> removeCovers() {
        return coverStorage.removeCovers();
    }

    private void setChangedAndSync() {
        setChanged();
        if (level != null) {
            // UPDATE_ALL both notifies neighbours and sends the change to clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Records the start time and delay that getTravelProgress reads. The Math.max keeps the delay
     * at 1 or more, so progress never divides by zero.
     */
    private void beginTransferDelay() {
        activeTransferDelay = Math.max(1, getTransferDelay());
        transferCooldown = activeTransferDelay;
        if (level != null) {
            transferStartedAt = level.getGameTime();
        }
    }

    /**
     * Recomputes the planned direction and returns whether it changed, which lets callers skip a
     * client sync when nothing moved. A refused stack plans to go back through its entry side; any
     * other stack takes the first step of the current route, or null.
     */
    private boolean updatePlannedDirection() {
        Direction oldDirection = plannedDirection;
        plannedDirection = null;
        if (level == null || carriedStack.isEmpty()) {
            return oldDirection != null;
        }

        if (isRejectingCarriedStack()) {
            plannedDirection = lastReceivedFrom;
            return plannedDirection != oldDirection;
        }

        Route route = findRoute(level, worldPosition);
        plannedDirection = route == null ? null : route.firstDirection;
        return plannedDirection != oldDirection;
    }

    /**
     * Works out the face an item would be dropped from, using the same order as dropFromOpenSide
     * but without dropping anything. It returns whether the plan changed.
     */
    private boolean updatePlannedDropDirection() {
        Direction oldDirection = plannedDirection;
        plannedDirection = null;
        if (level == null || carriedStack.isEmpty()) {
            return oldDirection != null;
        }

        if (lastReceivedFrom != null && canDropTowards(level, worldPosition, lastReceivedFrom.getOpposite())) {
            plannedDirection = lastReceivedFrom.getOpposite();
            return plannedDirection != oldDirection;
        }

        for (Direction direction : DROP_DIRECTIONS) {
            if (direction == lastReceivedFrom) {
                continue;
            }
            if (canDropTowards(level, worldPosition, direction)) {
                plannedDirection = direction;
                break;
            }
        }
        return plannedDirection != oldDirection;
    }

    /**
     * Applies the same open-space checks as tryDropTowards without spawning anything.
     */
    private boolean canDropTowards(Level level, BlockPos pos, Direction direction) {
        BlockPos targetPos = pos.relative(direction);
        if (ManualConnectionBlockEntity.isBlocked(level, pos, direction)
                || ManualConnectionBlockEntity.isBlocked(level, targetPos, direction.getOpposite())) {
            return false;
        }

        Block targetBlock = level.getBlockState(targetPos).getBlock();
        if (level.getBlockEntity(targetPos) instanceof ItemPipeBlockEntity
                || targetBlock instanceof PumpPipeBlock) {
            return false;
        }
        return level.getCapability(Capabilities.ItemHandler.BLOCK, targetPos, direction.getOpposite()) == null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Absent values are not written. loadAdditional reads a missing key back as an empty stack
        // or a null direction.
        if (!carriedStack.isEmpty()) {
            tag.put("carried", carriedStack.saveOptional(registries));
        }
        // The filter slots are written only for filter pipes.
        if (isFilterPipe()) {
            tag.put("filter", filterInventory.serializeNBT(registries));
        }
        coverStorage.save(tag);
        ManualConnectionBlockEntity.saveDisabledConnections(tag, disabledConnections);
        // The timing fields are saved as well, because the update tag comes from this method and
        // clients need them to animate travel.
        tag.putInt("transferCooldown", transferCooldown);
        tag.putInt("activeTransferDelay", activeTransferDelay);
        tag.putLong("transferStartedAt", transferStartedAt);
        if (lastReceivedFrom != null) {
            tag.putString("lastReceivedFrom", lastReceivedFrom.getName());
        }
        if (plannedDirection != null) {
            tag.putString("plannedDirection", plannedDirection.getName());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        carriedStack = tag.contains("carried") ? ItemStack.parseOptional(registries, tag.getCompound("carried")) : ItemStack.EMPTY;
        if (tag.contains("filter")) {
            filterInventory.deserializeNBT(registries, tag.getCompound("filter"));
        }
        coverStorage.load(tag);
        ManualConnectionBlockEntity.loadDisabledConnections(tag, disabledConnections);
        transferCooldown = tag.getInt("transferCooldown");
        // Clamped to at least 1, so a missing key, which reads as 0, cannot give a zero divisor in
        // getTravelProgress.
        activeTransferDelay = Math.max(1, tag.getInt("activeTransferDelay"));
        transferStartedAt = tag.getLong("transferStartedAt");
        lastReceivedFrom = tag.contains("lastReceivedFrom") ? Direction.byName(tag.getString("lastReceivedFrom")) : null;
        plannedDirection = tag.contains("plannedDirection") ? Direction.byName(tag.getString("plannedDirection")) : null;
    }

    /**
     * The client receives exactly what is saved to disk, including the buffer, filter, covers and
     * timing.
     */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from this block entity's update tag, which is the full saved state.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Empty tags are ignored. Any other tag replaces the client's state, then the model data and
     * render are refreshed so covers and connections redraw.
     */
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider lookupProvider) {
        CompoundTag tag = packet.getTag();
        if (!tag.isEmpty()) {
            loadAdditional(tag, lookupProvider);
            syncClientRender();
        }
    }

    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        if (!tag.isEmpty()) {
            loadAdditional(tag, lookupProvider);
            syncClientRender();
        }
    }

    /**
     * Model data is refreshed before the block update, so the re-render sees the newly loaded
     * state.
     */
    private void syncClientRender() {
        requestModelDataUpdate();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * One search entry: a pipe position, the direction first taken out of the start pipe to reach
     * it (null only for the start itself), and the total route cost so far.
     */
    private record SearchNode(BlockPos pos, @Nullable Direction firstDirection, int cost) {
    }

    /**
     * Result of a search: the neighbour to push into first, and the cost of the path to the
     * accepting inventory.
     */
    private record Route(Direction firstDirection, int cost) {
    }
}
