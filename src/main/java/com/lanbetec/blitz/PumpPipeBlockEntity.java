/*
 * Pumps items and water or lava between the neighbours of a block on the server tick, and keeps
 * the state clients need to animate it. An item is pulled one at a time from an adjacent inventory
 * and held in visualItem for ITEM_DELAY ticks. It is then inserted into another face, and the
 * insertion is retried while the target is full. Each fluid attempt tries four things in order:
 * balancing adjacent glass tank networks, direct handler-to-handler moves, world fluid, and routes
 * found by a breadth-first search through fluid pipes. Destinations are picked round-robin, and
 * the side that supplied fluid is locked. All this state is saved to NBT and sent whole to
 * clients, while covers go to MicroCoverStorage and per-side toggles live in disabledConnections.
 */
package com.lanbetec.blitz;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every neighbour scan below checks ManualConnectionBlockEntity.isBlocked from both sides. A face
 * disabled on either the pump or the neighbour is therefore ignored for items and fluids alike.
 */
public class PumpPipeBlockEntity extends BlockEntity implements CoverableBlockEntity, ManualConnectionBlockEntity {
    /**
     * Ticks an item spends in transit inside the pump before delivery, and also the wait before a
     * failed delivery is retried.
     */
    private static final int ITEM_DELAY = 32;
    /**
     * Ticks between successful fluid moves. It is also how long a fluid animation and the flow
     * shown on marked pipes last.
     */
    private static final int FLUID_DELAY = 20;
    private static final int ITEM_AMOUNT = 1;
    /**
     * Most a handler source gives per pipe-routed move. World fluid, tank balancing and direct
     * neighbour transfers work in amounts up to a bucket instead.
     */
    private static final int FLUID_AMOUNT = 250;
    private static final int BUCKET_AMOUNT = 1000;
    /**
     * Most fluid pipes the network search may pass since the last pump. Reaching another pump
     * resets the count to zero.
     */
    private static final int FLUID_PIPE_RANGE = 15;

    /**
     * Counts down while an item is in transit; the item is delivered when it reaches zero.
     */
    private int itemCooldown = 0;
    private int fluidCooldown = 0;
    /**
     * More than a render hint: once extracted, the moving item exists only in this field until it
     * is delivered. That is why it is written to NBT.
     */
    private ItemStack visualItem = ItemStack.EMPTY;
    private @Nullable Direction visualFrom = null;
    private @Nullable Direction visualTo = null;
    /**
     * When set, delivery spawns an item entity towards visualTo instead of inserting into a
     * handler.
     */
    private boolean visualDrop = false;
    private long visualStartedAt = 0L;
    private int visualDuration = ITEM_DELAY;
    /**
     * Holds "water", "lava" or the empty string; it is read by isVisualFluidLava and
     * hasActiveFluidVisual.
     */
    private String visualFluid = "";
    private long fluidVisualStartedAt = 0L;
    private int fluidVisualDuration = FLUID_DELAY;
    /**
     * Round-robin position for pickFluidDestination. It is saved so the rotation carries on after
     * a reload.
     */
    private int fluidDestinationCursor = 0;
    /**
     * Side that last supplied fluid. While the lock stays valid, only that side is drawn from.
     */
    private @Nullable Direction lockedFluidSourceDirection = null;

    private final MicroCoverStorage coverStorage = new MicroCoverStorage(this);
    /**
     * Indexed by Direction.get3DDataValue, with one slot per face.
     */
    private final boolean[] disabledConnections = new boolean[Direction.values().length];

    public PumpPipeBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlitzMod.PUMP_PIPE_BLOCK_ENTITY.get(), pos, blockState);
    }

    /**
     * Runs only on the server. Items and fluids keep separate timers, so one item and one fluid
     * move can both happen in the same tick.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, PumpPipeBlockEntity blockEntity) {
        if (level.isClientSide) {
            return;
        }
        // No new item is extracted while one is in transit. When the cooldown reaches zero and
        // delivery fails, the same item is kept and the wait restarts, so a full target only
        // delays it.
        if (!blockEntity.visualItem.isEmpty()) {
            if (blockEntity.itemCooldown > 0) {
                blockEntity.itemCooldown--;
            } else if (blockEntity.finishMoveItem(level, pos)) {
                blockEntity.clearItemVisual();
                blockEntity.setChangedAndSync();
            } else {
                blockEntity.restartItemVisual(level);
            }
        } else if (blockEntity.tryMoveItem(level, pos)) {
            blockEntity.setChangedAndSync();
        }
        // The fluid cooldown is set only on success, so a failed attempt is retried on the very
        // next tick. A plain setChanged is enough here because beginFluidVisual already syncs
        // whenever water or lava moved.
        if (blockEntity.fluidCooldown > 0) {
            blockEntity.fluidCooldown--;
        } else if (blockEntity.tryMoveFluid(level, pos)) {
            blockEntity.fluidCooldown = FLUID_DELAY;
            blockEntity.setChanged();
        }
    }

    /**
     * Scans faces in Direction order and slots in index order, and takes the first slot whose
     * single item has somewhere to go. Item pipes and pumps are never sources, so the pump only
     * pulls from other inventories.
     */
    private boolean tryMoveItem(Level level, BlockPos pos) {
        for (Direction sourceDir : Direction.values()) {
            BlockPos sourcePos = pos.relative(sourceDir);
            if (ManualConnectionBlockEntity.isBlocked(level, pos, sourceDir) || ManualConnectionBlockEntity.isBlocked(level, sourcePos, sourceDir.getOpposite())) {
                continue;
            }
            if (level.getBlockEntity(sourcePos) instanceof ItemPipeBlockEntity) {
                continue;
            }
            if (level.getBlockState(sourcePos).getBlock() instanceof PumpPipeBlock) {
                continue;
            }
            IItemHandler sourceInv = level.getCapability(Capabilities.ItemHandler.BLOCK, sourcePos, sourceDir.getOpposite());
            if (sourceInv == null) {
                continue;
            }
            // The extraction is simulated first, so nothing leaves the source unless some output
            // face would accept that item.
            for (int slot = 0; slot < sourceInv.getSlots(); slot++) {
                ItemStack simulated = sourceInv.extractItem(slot, ITEM_AMOUNT, true);
                if (simulated.isEmpty()) {
                    continue;
                }
                ItemOutput output = findItemOutputDirection(level, pos, sourceDir, simulated);
                if (output == null) {
                    continue;
                }
                ItemStack moving = sourceInv.extractItem(slot, ITEM_AMOUNT, false);
                // If the real extraction comes back empty despite the simulation, the attempt
                // still counts as done. This ends the search for this tick without starting a
                // transit.
                if (moving.isEmpty()) {
                    return true;
                }
                // The output face is fixed now, but insertion happens only in finishMoveItem after
                // ITEM_DELAY ticks, so the target may have filled up in the meantime.
                beginItemVisual(moving.copyWithCount(1), sourceDir, output.direction(), output.drop());
                itemCooldown = ITEM_DELAY;
                return true;
            }
        }
        return false;
    }

    @Nullable
    private ItemOutput findItemOutputDirection(Level level, BlockPos pos, Direction sourceDir, ItemStack stack) {
        for (Direction outDir : Direction.values()) {
            if (outDir == sourceDir) {
                continue;
            }
            BlockPos outputPos = pos.relative(outDir);
            if (ManualConnectionBlockEntity.isBlocked(level, pos, outDir) || ManualConnectionBlockEntity.isBlocked(level, outputPos, outDir.getOpposite())) {
                continue;
            }
            if (level.getBlockState(outputPos).getBlock() instanceof FluidPipeBlock) {
                continue;
            }
            if (ItemPipeBlockEntity.findInsertableHandler(level, outputPos, outDir.getOpposite(), stack.copy()) != null) {
                if (!(level.getBlockEntity(outputPos) instanceof ItemPipeBlockEntity pipe) || pipe.canRouteItem(stack.copyWithCount(1), outDir.getOpposite())) {
                    return new ItemOutput(outDir, false);
                }
            }
        }
        return null;
    }

    /**
     * Returns true only once the item has left the pump, either dropped as an entity or inserted
     * with nothing left over into the neighbour on visualTo. A copy is passed, so visualItem still
     * holds the item when the insertion leaves a remainder and tick retries the delivery.
     */
    private boolean finishMoveItem(Level level, BlockPos pos) {
        if (visualItem.isEmpty() || visualTo == null) {
            return false;
        }
        if (visualDrop) {
            dropItemTowards(level, pos, visualTo, visualItem.copy());
            return true;
        }
        BlockPos outputPos = pos.relative(visualTo);
        ItemStack remainder = ItemPipeBlockEntity.insertIntoBestHandler(level, outputPos, visualTo.getOpposite(), visualItem.copy(), false);
        return remainder.isEmpty();
    }

    private boolean canDropItemTowards(Level level, BlockPos pos, Direction dir) {
        BlockPos outputPos = pos.relative(dir);
        if (level.getBlockState(outputPos).getBlock() instanceof FluidPipeBlock
            || level.getBlockState(outputPos).getBlock() instanceof PumpPipeBlock
            || level.getBlockEntity(outputPos) instanceof ItemPipeBlockEntity) {
            return false;
        }
        return level.getCapability(Capabilities.ItemHandler.BLOCK, outputPos, dir.getOpposite()) == null;
    }

    /**
     * Spawns the stack 0.62 blocks from the centre along dir, just past the face at 0.5. It is
     * given a push of 0.04 that way plus 0.04 upward; for UP that puts it at y + 1.12 with an
     * upward speed of 0.08.
     */
    private void dropItemTowards(Level level, BlockPos pos, Direction dir, ItemStack stack) {
        double x = pos.getX() + 0.5D + dir.getStepX() * 0.62D;
        double y = pos.getY() + 0.5D + dir.getStepY() * 0.62D;
        double z = pos.getZ() + 0.5D + dir.getStepZ() * 0.62D;
        ItemEntity itemEntity = new ItemEntity(level, x, y, z, stack);
        itemEntity.setDeltaMovement(dir.getStepX() * 0.04D, 0.04D + dir.getStepY() * 0.04D, dir.getStepZ() * 0.04D);
        level.addFreshEntity(itemEntity);
    }

    /**
     * Tries, in order, tank balancing, direct handler-to-handler transfer, the pump's own logged
     * fluid, then each face's world fluid or handler routed through pipes; the first success ends
     * the attempt. The lock is validated first, so a dried-up source side is released before
     * anything is tried.
     */
    private boolean tryMoveFluid(Level level, BlockPos pos) {
        Direction lockedSourceDirection = getValidLockedFluidSourceDirection(level, pos);
        if (tryMoveAdjacentTanks(level, pos)) {
            return true;
        }
        if (tryMoveAdjacentFluidHandlers(level, pos, lockedSourceDirection)) {
            return true;
        }
        // The pump's own waterlogged or lavalogged state is drawn only while no side is locked.
        // With a null direction every face is an output and no lock is set.
        if (lockedSourceDirection == null && tryMoveWorldFluid(level, pos, pos, null)) {
            return true;
        }

        for (Direction sourceDir : Direction.values()) {
            if (lockedSourceDirection != null && sourceDir != lockedSourceDirection) {
                continue;
            }
            BlockPos scanPos = pos.relative(sourceDir);
            if (ManualConnectionBlockEntity.isBlocked(level, pos, sourceDir) || ManualConnectionBlockEntity.isBlocked(level, scanPos, sourceDir.getOpposite())) {
                continue;
            }
            // World fluid in front of a face is tried before the handler there. A fluid pipe or
            // pump on that face is never drained as a source itself.
            if (tryMoveWorldFluid(level, pos, scanPos, sourceDir)) {
                return true;
            }
            if (isFluidRoutePipe(level, scanPos)) {
                continue;
            }
            IFluidHandler sourceHandler = getFluidHandler(level, scanPos, sourceDir.getOpposite());
            if (sourceHandler == null) {
                continue;
            }

            // Handler sources give at most FLUID_AMOUNT per move.
            FluidStack request = findDrainableFluid(level, scanPos, sourceHandler, FLUID_AMOUNT);
            if (request.isEmpty()) {
                continue;
            }
            if (tryMoveFromSource(level, pos, sourceDir, scanPos, sourceHandler, request, List.of())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the smaller of the request and what the chosen destination accepted, and puts back
     * whatever the destination did not take. For example, with 250 water requested and 180
     * accepted in simulation, 180 is drained, and if only 150 fits the other 30 returns to the
     * source. A null handler stands for a world block, which moves a whole bucket or nothing.
     */
    private boolean tryMoveFromSource(
        Level level,
        BlockPos pumpPos,
        Direction sourceDir,
        BlockPos sourcePos,
        @Nullable IFluidHandler sourceHandler,
        FluidStack request,
        List<BlockPos> sourcePath
    ) {
        List<FluidDestination> destinations = findFluidDestinations(level, pumpPos, sourcePos, sourceDir, request);
        FluidDestination destination = pickFluidDestination(destinations);
        if (destination == null || destination.accepted() <= 0) {
            return false;
        }

        int transferAmount = Math.min(request.getAmount(), destination.accepted());
        boolean worldFluidSource = sourceHandler == null;
        FluidStack drained;
        if (worldFluidSource) {
            // A world block cannot be partly drained, so anything short of a bucket is refused
            // before the world is touched.
            if (transferAmount < BUCKET_AMOUNT) {
                return false;
            }
            drained = request.copyWithAmount(BUCKET_AMOUNT);
        } else {
            drained = drainSource(level, sourcePos, sourceHandler, request, transferAmount);
        }
        if (drained.isEmpty()) {
            return false;
        }

        int filled = destination.handler().fill(drained, IFluidHandler.FluidAction.EXECUTE);
        if (filled <= 0) {
            if (!worldFluidSource) {
                restoreToSource(level, sourcePos, sourceHandler, drained);
            }
            return false;
        }

        FluidStack moved = drained.copyWithAmount(filled);
        // For a world source the destination must take the whole bucket. A partial fill is drained
        // back out and the block is left in place; only a full fill removes it.
        if (worldFluidSource) {
            if (filled < BUCKET_AMOUNT) {
                rollbackDestination(destination.handler(), moved);
                return false;
            }
            clearWorldFluid(level, sourcePos, level.getBlockState(sourcePos));
        } else if (filled < drained.getAmount()) {
            restoreToSource(level, sourcePos, sourceHandler, drained.copyWithAmount(drained.getAmount() - filled));
        }
        // The side is locked and both pipe paths are marked only after fluid has really moved.
        lockFluidSource(sourceDir);
        beginFluidVisual(moved);
        markFluidPath(level, sourcePath, moved);
        markFluidPath(level, destination.path(), moved);
        return true;
    }

    /**
     * Balances tank networks that touch the pump on different faces. At least two distinct
     * networks are needed. Networks are keyed by the position of the first tank
     * collectConnectedTanks returns, so two faces touching the same network count once. The
     * fullest network gives up to one bucket, and at most half the difference, to the emptiest
     * network that holds less than it, is empty or holds the same fluid with the same components,
     * and still has room. Tank balancing only animates; it never locks a side.
     */
    private boolean tryMoveAdjacentTanks(Level level, BlockPos pumpPos) {
        // Keyed by the long-packed origin position. The LinkedHashMap keeps face order, and
        // putIfAbsent keeps the first face's tank as each network's representative.
        Map<Long, GlassFluidTankBlockEntity> networks = new LinkedHashMap<>();
        for (Direction dir : Direction.values()) {
            BlockPos tankPos = pumpPos.relative(dir);
            if (ManualConnectionBlockEntity.isBlocked(level, pumpPos, dir) || ManualConnectionBlockEntity.isBlocked(level, tankPos, dir.getOpposite())) {
                continue;
            }
            if (!(level.getBlockEntity(tankPos) instanceof GlassFluidTankBlockEntity tank)) {
                continue;
            }
            List<GlassFluidTankBlockEntity> network = tank.collectConnectedTanks();
            if (!network.isEmpty()) {
                GlassFluidTankBlockEntity origin = network.get(0);
                networks.putIfAbsent(origin.getBlockPos().asLong(), tank);
            }
        }
        if (networks.size() < 2) {
            return false;
        }

        List<GlassFluidTankBlockEntity> tanks = new ArrayList<>(networks.values());
        for (GlassFluidTankBlockEntity tank : tanks) {
            // Network state is recovered from the visual state before any amount is read for
            // sorting.
            tank.recoverNetworkFromVisualStateOnce();
        }
        // Sorted fullest first. The inner loop walks from the end, so each fullest network is
        // paired with the emptiest eligible one first.
        tanks.sort(Comparator.comparingInt((GlassFluidTankBlockEntity tank) -> tank.ensureActualNetworkFluid().getAmount()).reversed());
        for (GlassFluidTankBlockEntity fullest : tanks) {
            FluidStack fluidStack = fullest.ensureActualNetworkFluid();
            if (fluidStack.isEmpty()) {
                continue;
            }
            for (int i = tanks.size() - 1; i >= 0; i--) {
                GlassFluidTankBlockEntity lowest = tanks.get(i);
                if (lowest == fullest) {
                    continue;
                }
                FluidStack lowestStack = lowest.ensureActualNetworkFluid();
                if (!lowestStack.isEmpty() && !FluidStack.isSameFluidSameComponents(fluidStack, lowestStack)) {
                    continue;
                }
                if (lowest.getNetworkCapacity() - lowestStack.getAmount() <= 0) {
                    continue;
                }
                // At most half the difference, so two networks settle level instead of trading a
                // bucket back and forth; nothing moves once the fullest holds no more.
                int balanceAmount = Math.min(BUCKET_AMOUNT, (fluidStack.getAmount() - lowestStack.getAmount()) / 2);
                // Worked cases: 5000 against 1200 gives min(1000, 1900) = 1000; 1500 against 1000
                // gives 250; a difference of 1 gives 0, and that pair is skipped.
                if (balanceAmount <= 0) {
                    continue;
                }
                // The network-level transfer is tried first. The handler path below is only a
                // fallback for when it moves nothing, and each failing step of that fallback tries
                // the network transfer once more.
                FluidStack moved = fullest.transferActualNetworkFluidTo(lowest, balanceAmount);
                if (!moved.isEmpty()) {
                    beginFluidVisual(moved);
                    return true;
                }
                IFluidHandler sourceHandler = fullest.getFluidHandler();
                IFluidHandler targetHandler = lowest.getFluidHandler();
                FluidStack simulatedRequest = fluidStack.copyWithAmount(Math.min(balanceAmount, fluidStack.getAmount()));
                if (simulatedRequest.isEmpty()) {
                    continue;
                }
                // balanceAmount is already at most a bucket and at most half the fullest amount,
                // so this request equals balanceAmount.
                int transferAmount = Math.min(BUCKET_AMOUNT, simulatedRequest.getAmount());
                FluidStack request = simulatedRequest.copyWithAmount(transferAmount);
                int accepted = targetHandler.fill(request, IFluidHandler.FluidAction.SIMULATE);
                if (accepted <= 0) {
                    moved = fullest.transferActualNetworkFluidTo(lowest, balanceAmount);
                    if (!moved.isEmpty()) {
                        beginFluidVisual(moved);
                        return true;
                    }
                    continue;
                }
                // Drains only what the target said it would take, then fills. Any shortfall is
                // pushed back into the fullest network.
                FluidStack drained = sourceHandler.drain(request.copyWithAmount(accepted), IFluidHandler.FluidAction.EXECUTE);
                if (drained.isEmpty()) {
                    moved = fullest.transferActualNetworkFluidTo(lowest, balanceAmount);
                    if (!moved.isEmpty()) {
                        beginFluidVisual(moved);
                        return true;
                    }
                    continue;
                }
                int filled = targetHandler.fill(drained, IFluidHandler.FluidAction.EXECUTE);
                if (filled <= 0) {
                    restoreToSource(level, fullest.getBlockPos(), sourceHandler, drained);
                    moved = fullest.transferActualNetworkFluidTo(lowest, balanceAmount);
                    if (!moved.isEmpty()) {
                        beginFluidVisual(moved);
                        return true;
                    }
                    continue;
                }
                if (filled < drained.getAmount()) {
                    restoreToSource(level, fullest.getBlockPos(), sourceHandler, drained.copyWithAmount(drained.getAmount() - filled));
                }
                beginFluidVisual(drained.copyWithAmount(filled));
                return true;
            }
        }
        return false;
    }

    /**
     * Moves up to a bucket of water or lava directly between two neighbours that both expose a
     * fluid handler. Pipes and pumps on either side are excluded; those go through the network
     * search instead. A target in the source's own tank network is skipped, since it would only
     * take back what was drained. While a side is locked, only that side may be the source.
     */
    private boolean tryMoveAdjacentFluidHandlers(Level level, BlockPos pumpPos, @Nullable Direction lockedSourceDirection) {
        for (Direction sourceDir : Direction.values()) {
            if (lockedSourceDirection != null && sourceDir != lockedSourceDirection) {
                continue;
            }
            BlockPos sourcePos = pumpPos.relative(sourceDir);
            if (ManualConnectionBlockEntity.isBlocked(level, pumpPos, sourceDir)
                || ManualConnectionBlockEntity.isBlocked(level, sourcePos, sourceDir.getOpposite())) {
                continue;
            }
            if (level.getBlockState(sourcePos).getBlock() instanceof FluidPipeBlock
                || level.getBlockState(sourcePos).getBlock() instanceof PumpPipeBlock) {
                continue;
            }
            IFluidHandler sourceHandler = getFluidHandler(level, sourcePos, sourceDir.getOpposite());
            if (sourceHandler == null) {
                continue;
            }
            // A direct transfer asks for up to a whole bucket, four times the pipe amount.
            FluidStack request = findDrainableFluid(level, sourcePos, sourceHandler, BUCKET_AMOUNT);
            if (request.isEmpty()) {
                continue;
            }

            for (Direction targetDir : Direction.values()) {
                if (targetDir == sourceDir) {
                    continue;
                }
                BlockPos targetPos = pumpPos.relative(targetDir);
                if (ManualConnectionBlockEntity.isBlocked(level, pumpPos, targetDir)
                    || ManualConnectionBlockEntity.isBlocked(level, targetPos, targetDir.getOpposite())) {
                    continue;
                }
                if (targetPos.equals(sourcePos)
                    || isSameTankNetwork(level, sourcePos, targetPos)
                    || level.getBlockState(targetPos).getBlock() instanceof FluidPipeBlock
                    || level.getBlockState(targetPos).getBlock() instanceof PumpPipeBlock) {
                    continue;
                }
                IFluidHandler targetHandler = getFluidHandler(level, targetPos, targetDir.getOpposite());
                if (targetHandler == null) {
                    continue;
                }
                // The fill is simulated on a copy, then only what the target accepts is drained,
                // so the source is never emptied beyond what can land.
                int accepted = targetHandler.fill(request.copy(), IFluidHandler.FluidAction.SIMULATE);
                if (accepted <= 0) {
                    continue;
                }
                int transferAmount = Math.min(request.getAmount(), accepted);
                FluidStack drained = drainSource(level, sourcePos, sourceHandler, request, transferAmount);
                if (drained.isEmpty()) {
                    continue;
                }
                int filled = targetHandler.fill(drained, IFluidHandler.FluidAction.EXECUTE);
                if (filled <= 0) {
                    // When nothing fills, the drained fluid goes back to the source and the next
                    // target face is tried.
                    restoreToSource(level, sourcePos, sourceHandler, drained);
                    continue;
                }
                FluidStack moved = drained.copyWithAmount(filled);
                if (filled < drained.getAmount()) {
                    restoreToSource(level, sourcePos, sourceHandler, drained.copyWithAmount(drained.getAmount() - filled));
                }
                lockFluidSource(sourceDir);
                beginFluidVisual(moved);
                return true;
            }
        }
        return false;
    }

    /**
     * Moves one bucket from a source block, a full cauldron or a logged block into a destination
     * that accepted a whole bucket in simulation. The destination is filled before the source is
     * removed, so after a short fill the destination is drained back and the world block stays as
     * it was.
     */
    private boolean tryMoveWorldFluid(Level level, BlockPos pumpPos, BlockPos sourcePos, @Nullable Direction sourceDirection) {
        BlockState sourceState = level.getBlockState(sourcePos);
        // A pipe block at the source position is not a world source even if logged. The pump's own
        // position is exempt, so its own logged fluid can be pumped.
        if (!sourcePos.equals(pumpPos) && sourceState.getBlock() instanceof PipeBlock) {
            return false;
        }
        FluidStack request = getWorldFluidRequest(level, sourcePos);
        if (request.isEmpty()) {
            return false;
        }
        List<FluidDestination> destinations = findFluidDestinations(level, pumpPos, sourcePos, sourceDirection, request);
        FluidDestination destination = pickFluidDestination(destinations);
        if (destination == null || destination.accepted() < BUCKET_AMOUNT) {
            return false;
        }
        FluidStack drained = request.copyWithAmount(BUCKET_AMOUNT);
        int filled = destination.handler().fill(drained, IFluidHandler.FluidAction.EXECUTE);
        if (filled < BUCKET_AMOUNT) {
            if (filled > 0) {
                rollbackDestination(destination.handler(), drained.copyWithAmount(filled));
            }
            return false;
        }
        // A renewable water source is left in place, so the pump can keep drawing water from it.
        if (!isRenewableWaterSource(level, sourcePos)) {
            clearWorldFluid(level, sourcePos, sourceState);
        }
        // Only a neighbour face is locked; a move from the pump's own position has no direction to
        // lock.
        if (sourceDirection != null) {
            lockFluidSource(sourceDirection);
        }
        beginFluidVisual(drained);
        markFluidPath(level, destination.path(), drained);
        return true;
    }

    /**
     * Removes one bucket's worth. A waterlogged block is unlogged (water is checked before lava),
     * a cauldron becomes an empty cauldron, and anything else becomes air. UPDATE_ALL updates
     * neighbours and clients.
     */
    private void clearWorldFluid(Level level, BlockPos sourcePos, BlockState sourceState) {
        if (sourceState.hasProperty(PipeBlock.WATERLOGGED) && sourceState.getValue(PipeBlock.WATERLOGGED)) {
            level.setBlock(sourcePos, sourceState.setValue(PipeBlock.WATERLOGGED, false), Block.UPDATE_ALL);
        } else if (sourceState.hasProperty(PipeBlock.LAVALOGGED) && sourceState.getValue(PipeBlock.LAVALOGGED)) {
            level.setBlock(sourcePos, sourceState.setValue(PipeBlock.LAVALOGGED, false), Block.UPDATE_ALL);
        } else if (sourceState.is(Blocks.WATER_CAULDRON) || sourceState.is(Blocks.LAVA_CAULDRON)) {
            level.setBlock(sourcePos, Blocks.CAULDRON.defaultBlockState(), Block.UPDATE_ALL);
        } else {
            level.setBlock(sourcePos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * For a glass tank the amount comes from the network's actual fluid, restored from the visual
     * state when empty. It is capped but not simulated, so 3400 lava with a cap of 250 gives 250
     * lava. A tank holding any other fluid falls through to the generic handler scan.
     */
    private FluidStack findDrainableFluid(Level level, BlockPos sourcePos, IFluidHandler sourceHandler, int maxAmount) {
        if (level.getBlockEntity(sourcePos) instanceof GlassFluidTankBlockEntity tank) {
            tank.recoverNetworkFromVisualStateOnce();
            FluidStack actual = tank.ensureActualNetworkFluid();
            if (actual.isEmpty()) {
                actual = tank.restoreNetworkFromVisualState();
            }
            if (!actual.isEmpty() && (actual.is(Fluids.WATER) || actual.is(Fluids.LAVA))) {
                return actual.copyWithAmount(Math.min(maxAmount, actual.getAmount()));
            }
        }
        return findDrainableFluid(sourceHandler, maxAmount);
    }

    /**
     * Returns the simulated drain of the first tank, in index order, that holds water or lava and
     * gives something back. The result is whatever the simulation returned, which may be less than
     * asked.
     */
    private FluidStack findDrainableFluid(IFluidHandler sourceHandler, int maxAmount) {
        for (int tankIndex = 0; tankIndex < sourceHandler.getTanks(); tankIndex++) {
            FluidStack inTank = sourceHandler.getFluidInTank(tankIndex);
            if (inTank.isEmpty() || (!inTank.is(Fluids.WATER) && !inTank.is(Fluids.LAVA))) {
                continue;
            }
            int amount = Math.min(maxAmount, inTank.getAmount());
            FluidStack simulated = sourceHandler.drain(new FluidStack(inTank.getFluid(), amount), IFluidHandler.FluidAction.SIMULATE);
            if (!simulated.isEmpty()) {
                return simulated;
            }
        }
        return FluidStack.EMPTY;
    }

    /**
     * Glass tanks are drained through their network when the fluid and components match the
     * request, limited to what the network holds. Otherwise the handler is drained by fluid type
     * for transferAmount. An empty stack comes back for a zero amount, an empty request, or a
     * missing handler.
     */
    private FluidStack drainSource(Level level, BlockPos sourcePos, @Nullable IFluidHandler sourceHandler, FluidStack request, int transferAmount) {
        if (transferAmount <= 0 || request.isEmpty()) {
            return FluidStack.EMPTY;
        }
        if (level.getBlockEntity(sourcePos) instanceof GlassFluidTankBlockEntity tank) {
            tank.recoverNetworkFromVisualStateOnce();
            FluidStack actual = tank.ensureActualNetworkFluid();
            if (actual.isEmpty()) {
                actual = tank.restoreNetworkFromVisualState();
            }
            if (!actual.isEmpty() && FluidStack.isSameFluidSameComponents(actual, request)) {
                return tank.drainActualNetworkFluid(Math.min(transferAmount, actual.getAmount()));
            }
        }
        if (sourceHandler == null) {
            return FluidStack.EMPTY;
        }
        return sourceHandler.drain(new FluidStack(request.getFluid(), transferAmount), IFluidHandler.FluidAction.EXECUTE);
    }

    /**
     * Puts fluid back into the source. For a glass tank, MagmaFormerBlockEntity or
     * CalibellBlockEntity, their own handlers are used, the last two asked for with a null side;
     * other sources fall back to the handler that was drained.
     */
    private void restoreToSource(Level level, BlockPos sourcePos, @Nullable IFluidHandler sourceHandler, FluidStack fluid) {
        if (fluid.isEmpty()) {
            return;
        }
        if (level.getBlockEntity(sourcePos) instanceof GlassFluidTankBlockEntity tank) {
            tank.getFluidHandler().fill(fluid, IFluidHandler.FluidAction.EXECUTE);
        } else if (level.getBlockEntity(sourcePos) instanceof MagmaFormerBlockEntity magmaFormer) {
            IFluidHandler handler = magmaFormer.getFluidHandler(null);
            if (handler != null) {
                handler.fill(fluid, IFluidHandler.FluidAction.EXECUTE);
            }
        } else if (level.getBlockEntity(sourcePos) instanceof CalibellBlockEntity calibell) {
            IFluidHandler handler = calibell.getFluidHandler(null);
            if (handler != null) {
                handler.fill(fluid, IFluidHandler.FluidAction.EXECUTE);
            }
        } else if (sourceHandler != null) {
            sourceHandler.fill(fluid, IFluidHandler.FluidAction.EXECUTE);
        }
    }

    /**
     * Undoes a fill by draining the same stack back out of the destination; the drained result is
     * discarded.
     */
    private static void rollbackDestination(IFluidHandler destination, FluidStack fluid) {
        if (!fluid.isEmpty()) {
            destination.drain(fluid, IFluidHandler.FluidAction.EXECUTE);
        }
    }

    public ItemStack getVisualItem() {
        return visualItem;
    }

    public @Nullable Direction getVisualFrom() {
        return visualFrom;
    }

    public @Nullable Direction getVisualTo() {
        return visualTo;
    }

    /**
     * Gives the fraction of the transit that has elapsed, clamped to 0..1, with partialTick added
     * for smooth rendering. With a duration of 32 and 16.5 ticks elapsed the result is about 0.52.
     * Math.max(1, ...) guards against a zero duration.
     */
    public float getVisualProgress(float partialTick) {
        if (level == null || visualItem.isEmpty()) {
            return 0.0F;
        }
        float elapsed = level.getGameTime() - visualStartedAt + partialTick;
        return Math.max(0.0F, Math.min(1.0F, elapsed / Math.max(1, visualDuration)));
    }

    public boolean isVisualDrop() {
        return visualDrop;
    }

    /**
     * Stores a single-item copy and starts both the cooldown and the transit clock. The start time
     * is left unchanged if no level is set yet.
     */
    private void beginItemVisual(ItemStack stack, Direction from, @Nullable Direction to, boolean drop) {
        this.visualItem = stack.copyWithCount(1);
        this.visualFrom = from;
        this.visualTo = to;
        this.visualDrop = drop;
        this.visualDuration = ITEM_DELAY;
        this.itemCooldown = ITEM_DELAY;
        if (level != null) {
            this.visualStartedAt = level.getGameTime();
        }
        setChangedAndSync();
    }

    /**
     * Used after a failed delivery: the same item and target are kept while the cooldown and
     * animation start over.
     */
    private void restartItemVisual(Level level) {
        this.itemCooldown = ITEM_DELAY;
        this.visualStartedAt = level.getGameTime();
        setChangedAndSync();
    }

    /**
     * Does not sync by itself; tick calls setChangedAndSync straight after.
     */
    private void clearItemVisual() {
        this.visualItem = ItemStack.EMPTY;
        this.visualFrom = null;
        this.visualTo = null;
        this.visualDrop = false;
        this.itemCooldown = 0;
    }

    /**
     * True from the start tick until fluidVisualDuration ticks later. Started at 100 with duration
     * 20, it holds until game time plus partialTick passes 120.
     */
    public boolean hasActiveFluidVisual(float partialTick) {
        return level != null && !visualFluid.isEmpty() && level.getGameTime() - fluidVisualStartedAt + partialTick <= fluidVisualDuration;
    }

    public boolean isVisualFluidLava() {
        return "lava".equals(visualFluid);
    }

    /**
     * Only water and lava animate; any other fluid leaves the current visual as it is.
     */
    private void beginFluidVisual(FluidStack fluid) {
        if (fluid.isEmpty() || (!fluid.is(Fluids.WATER) && !fluid.is(Fluids.LAVA))) {
            return;
        }
        this.visualFluid = fluid.is(Fluids.LAVA) ? "lava" : "water";
        this.fluidVisualDuration = FLUID_DELAY;
        if (level != null) {
            this.fluidVisualStartedAt = level.getGameTime();
        }
        setChangedAndSync();
    }

    /**
     * For each face except the source face, collects the neighbour's own handler and then
     * everything reachable through a compatible pipe on that face. Results are keyed by target
     * position with putIfAbsent, so a handler reachable several ways keeps its first entry, and
     * insertion order stays stable for the round-robin cursor.
     */
    private List<FluidDestination> findFluidDestinations(Level level, BlockPos pumpPos, BlockPos sourcePos, @Nullable Direction sourceDir, FluidStack fluid) {
        Map<BlockPos, FluidDestination> destinations = new LinkedHashMap<>();
        for (Direction dir : Direction.values()) {
            if (sourceDir != null && dir == sourceDir) {
                continue;
            }
            BlockPos outputPos = pumpPos.relative(dir);
            if (ManualConnectionBlockEntity.isBlocked(level, pumpPos, dir) || ManualConnectionBlockEntity.isBlocked(level, outputPos, dir.getOpposite())) {
                continue;
            }
            FluidDestination direct = tryFluidHandler(level, outputPos, dir.getOpposite(), sourcePos, fluid, List.of());
            if (direct != null) {
                destinations.putIfAbsent(direct.targetPos(), direct);
            }
            if (isFluidRoutePipe(level, outputPos) && isCompatibleFluidRoutePipe(level, outputPos, fluid)) {
                for (FluidDestination destination : searchFluidPipeNetwork(level, outputPos, sourcePos, fluid)) {
                    destinations.putIfAbsent(destination.targetPos(), destination);
                }
            }
        }
        return new ArrayList<>(destinations.values());
    }

    private List<FluidDestination> searchFluidPipeNetwork(Level level, BlockPos start, BlockPos sourcePos, FluidStack fluid) {
        return searchFluidPipeNetwork(level, start, sourcePos, fluid, FLUID_PIPE_RANGE);
    }

    /**
     * Breadth-first walk over fluid pipes and pumps. distanceSincePump counts pipes since the last
     * pump and resets to 0 at one; with range 15 a chain of 15 pipes is reached but a 16th is not,
     * unless a pump sits in between. Every non-pipe neighbour of a reached pipe is tested as a
     * destination, carrying the path to that pipe.
     */
    private List<FluidDestination> searchFluidPipeNetwork(
        Level level,
        BlockPos start,
        BlockPos sourcePos,
        FluidStack fluid,
        int maxRange
    ) {
        Queue<FluidSearchNode> queue = new ArrayDeque<>();
        Map<BlockPos, Integer> bestDistance = new LinkedHashMap<>();
        Map<BlockPos, FluidDestination> destinations = new LinkedHashMap<>();
        // A start on a pump begins at 0, and a plain pipe at 1 because it is itself the first pipe
        // counted.
        int startDistance = level.getBlockState(start).getBlock() instanceof PumpPipeBlock ? 0 : 1;
        if (startDistance > maxRange) {
            return List.of();
        }
        queue.add(new FluidSearchNode(start, List.of(start), startDistance));
        bestDistance.put(start, startDistance);

        while (!queue.isEmpty()) {
            FluidSearchNode node = queue.remove();
            BlockPos current = node.pos();

            for (Direction dir : Direction.values()) {
                BlockPos next = current.relative(dir);
                if (ManualConnectionBlockEntity.isBlocked(level, current, dir) || ManualConnectionBlockEntity.isBlocked(level, next, dir.getOpposite())) {
                    continue;
                }
                if (isFluidRoutePipe(level, next)) {
                    // A pipe that rejects this fluid blocks the route through it entirely.
                    if (!isCompatibleFluidRoutePipe(level, next, fluid)) {
                        continue;
                    }
                    // The pump itself is a route pipe with no recorded distance, so the walk can
                    // pass back through it. tryFluidHandler's source check keeps the source out of
                    // the results.
                    boolean resetDistance = level.getBlockState(next).getBlock() instanceof PumpPipeBlock;
                    int nextDistance = resetDistance ? 0 : node.distanceSincePump() + 1;
                    if (nextDistance > maxRange) {
                        continue;
                    }
                    Integer knownDistance = bestDistance.get(next);
                    // A pipe is expanded again only when reached with a strictly smaller distance.
                    // A route that passed a pump can therefore still reach farther than an
                    // earlier, longer route.
                    if (knownDistance != null && knownDistance <= nextDistance) {
                        continue;
                    }
                    bestDistance.put(next, nextDistance);
                    List<BlockPos> nextPath = new ArrayList<>(node.path());
                    nextPath.add(next);
                    queue.add(new FluidSearchNode(next, nextPath, nextDistance));
                } else {
                    FluidDestination destination = tryFluidHandler(level, next, dir.getOpposite(), sourcePos, fluid, node.path());
                    if (destination != null) {
                        destinations.putIfAbsent(destination.targetPos(), destination);
                    }
                }
            }
        }

        return new ArrayList<>(destinations.values());
    }

    private List<FluidSource> searchFluidPipeSources(Level level, BlockPos start, BlockPos pumpPos) {
        return searchFluidPipeSources(level, start, pumpPos, FLUID_PIPE_RANGE);
    }

    private List<FluidSource> searchFluidPipeSources(Level level, BlockPos start, BlockPos pumpPos, int maxRange) {
        Queue<FluidSearchNode> queue = new ArrayDeque<>();
        Map<BlockPos, Integer> bestDistance = new LinkedHashMap<>();
        Map<BlockPos, FluidSource> sources = new LinkedHashMap<>();
        int startDistance = level.getBlockState(start).getBlock() instanceof PumpPipeBlock ? 0 : 1;
        if (startDistance > maxRange) {
            return List.of();
        }
        queue.add(new FluidSearchNode(start, List.of(start), startDistance));
        bestDistance.put(start, startDistance);

        while (!queue.isEmpty()) {
            FluidSearchNode node = queue.remove();
            BlockPos current = node.pos();

            for (Direction dir : Direction.values()) {
                BlockPos next = current.relative(dir);
                if (ManualConnectionBlockEntity.isBlocked(level, current, dir) || ManualConnectionBlockEntity.isBlocked(level, next, dir.getOpposite())) {
                    continue;
                }
                if (next.equals(pumpPos)) {
                    continue;
                }
                if (isFluidRoutePipe(level, next)) {
                    boolean resetDistance = level.getBlockState(next).getBlock() instanceof PumpPipeBlock;
                    int nextDistance = resetDistance ? 0 : node.distanceSincePump() + 1;
                    if (nextDistance > maxRange) {
                        continue;
                    }
                    Integer knownDistance = bestDistance.get(next);
                    if (knownDistance != null && knownDistance <= nextDistance) {
                        continue;
                    }
                    bestDistance.put(next, nextDistance);
                    List<BlockPos> nextPath = new ArrayList<>(node.path());
                    nextPath.add(next);
                    queue.add(new FluidSearchNode(next, nextPath, nextDistance));
                } else {
                    IFluidHandler handler = getFluidHandler(level, next, dir.getOpposite());
                    if (handler != null) {
                        FluidStack available = findDrainableFluid(level, next, handler, FLUID_AMOUNT);
                        if (!available.isEmpty()) {
                            if (!isFluidPathCompatible(level, node.path(), available)) {
                                continue;
                            }
                            sources.putIfAbsent(next, new FluidSource(next, handler, available, node.path()));
                            continue;
                        }
                    }

                    FluidStack worldFluid = getWorldFluidRequest(level, next);
                    if (!worldFluid.isEmpty() && isFluidPathCompatible(level, node.path(), worldFluid)) {
                        sources.putIfAbsent(next, new FluidSource(next, null, worldFluid, node.path()));
                    }
                }
            }
        }

        return new ArrayList<>(sources.values());
    }

    /**
     * Returns the target with the amount it would accept in simulation. It returns null for the
     * source itself, for a tank in the source's own network (which would only refill what was
     * drained), for a block with no handler, or when the target accepts nothing.
     */
    private @Nullable FluidDestination tryFluidHandler(
        Level level,
        BlockPos targetPos,
        Direction targetSide,
        BlockPos sourcePos,
        FluidStack fluid,
        List<BlockPos> path
    ) {
        if (targetPos.equals(sourcePos)) {
            return null;
        }
        if (isSameTankNetwork(level, sourcePos, targetPos)) {
            return null;
        }
        IFluidHandler handler = getFluidHandler(level, targetPos, targetSide);
        if (handler == null) {
            return null;
        }
        int accepted = handler.fill(fluid.copy(), IFluidHandler.FluidAction.SIMULATE);
        return accepted > 0 ? new FluidDestination(targetPos, handler, accepted, path) : null;
    }

    /**
     * True only when both positions hold glass tanks and the second appears in the first's
     * connected set.
     */
    private boolean isSameTankNetwork(Level level, BlockPos first, BlockPos second) {
        if (!(level.getBlockEntity(first) instanceof GlassFluidTankBlockEntity firstTank)
            || !(level.getBlockEntity(second) instanceof GlassFluidTankBlockEntity secondTank)) {
            return false;
        }
        return firstTank.collectConnectedTanks().stream().anyMatch(tank -> tank.getBlockPos().equals(secondTank.getBlockPos()));
    }

    private boolean isFluidPathCompatible(Level level, List<BlockPos> path, FluidStack fluid) {
        for (BlockPos pipePos : path) {
            if (!isCompatibleFluidRoutePipe(level, pipePos, fluid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rotates through the destinations: with 3 of them and cursor 7 it picks index 1 and advances
     * to 8. The mask clears the sign bit after overflow, so the cursor stays non-negative. It
     * advances on every call, even when the chosen move later fails.
     */
    private @Nullable FluidDestination pickFluidDestination(List<FluidDestination> destinations) {
        if (destinations.isEmpty()) {
            return null;
        }
        int index = Math.floorMod(fluidDestinationCursor, destinations.size());
        fluidDestinationCursor = (fluidDestinationCursor + 1) & 0x7FFFFFFF;
        return destinations.get(index);
    }

    /**
     * Flood-fills from the path through connected fluid pipes and shows flow in each, so pipes
     * branching off the route light up too. Path positions without a FluidPipeBlockEntity, such as
     * pumps, neither show flow nor spread it.
     */
    private void markFluidPath(Level level, List<BlockPos> path, FluidStack fluid) {
        if (path.isEmpty()) {
            return;
        }

        Queue<BlockPos> queue = new ArrayDeque<>(path);
        Set<BlockPos> visited = new HashSet<>(path);
        while (!queue.isEmpty()) {
            BlockPos pipePos = queue.remove();
            if (!(level.getBlockEntity(pipePos) instanceof FluidPipeBlockEntity pipe)) {
                continue;
            }

            pipe.showFluidFlow(fluid, FLUID_DELAY);
            for (Direction dir : Direction.values()) {
                BlockPos next = pipePos.relative(dir);
                // visited is seeded with the whole path and updated before the blocked check, so
                // each position is considered at most once.
                if (!visited.add(next)) {
                    continue;
                }
                if (ManualConnectionBlockEntity.isBlocked(level, pipePos, dir) || ManualConnectionBlockEntity.isBlocked(level, next, dir.getOpposite())) {
                    continue;
                }
                if (level.getBlockState(next).getBlock() instanceof FluidPipeBlock) {
                    queue.add(next);
                }
            }
        }
    }

    /**
     * Pumps count as route pipes, so chained pumps carry a search onward.
     */
    private boolean isFluidRoutePipe(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof FluidPipeBlock || state.getBlock() instanceof PumpPipeBlock;
    }

    /**
     * A lock stays valid while the locked side still has a fluid handler with drainable fluid or a
     * drainable world fluid. Otherwise it is cleared and saved.
     */
    private @Nullable Direction getValidLockedFluidSourceDirection(Level level, BlockPos pumpPos) {
        if (lockedFluidSourceDirection == null) {
            return null;
        }
        BlockPos sourcePos = pumpPos.relative(lockedFluidSourceDirection);
        IFluidHandler sourceHandler = getFluidHandler(level, sourcePos, lockedFluidSourceDirection.getOpposite());
        // The lock holds while the side offers either a handler with water or lava to drain or a
        // world fluid source.
        if ((sourceHandler != null && !findDrainableFluid(level, sourcePos, sourceHandler, FLUID_AMOUNT).isEmpty())
            || !getWorldFluidRequest(level, sourcePos).isEmpty()) {
            return lockedFluidSourceDirection;
        }
        lockedFluidSourceDirection = null;
        // Only setChanged, with no client sync, when the lock lapses here.
        setChanged();
        return null;
    }

    /**
     * Saves only when the locked side actually changes.
     */
    private void lockFluidSource(Direction sourceDirection) {
        if (lockedFluidSourceDirection == sourceDirection) {
            return;
        }
        lockedFluidSourceDirection = sourceDirection;
        setChanged();
    }

    /**
     * Public way to drop the lock. It syncs clients, since the lock is part of the update tag.
     */
    public void clearFluidSourceLock() {
        if (lockedFluidSourceDirection == null) {
            return;
        }
        lockedFluidSourceDirection = null;
        setChangedAndSync();
    }

    /**
     * Only a FluidPipeBlockEntity can reject a fluid; pumps and other blocks accept any fluid.
     */
    private boolean isCompatibleFluidRoutePipe(Level level, BlockPos pos, FluidStack fluid) {
        if (level.getBlockEntity(pos) instanceof FluidPipeBlockEntity pipe) {
            return pipe.isCompatibleWith(fluid);
        }
        return true;
    }

    /**
     * Returns one bucket for a lava cauldron, a full water cauldron, a water or lava source block,
     * or a waterlogged or lavalogged block. Flowing fluid and any other fluid give an empty stack.
     */
    private FluidStack getWorldFluidRequest(Level level, BlockPos sourcePos) {
        BlockState sourceState = level.getBlockState(sourcePos);
        FluidStack cauldronFluid = getCauldronFluid(sourceState);
        if (!cauldronFluid.isEmpty()) {
            return cauldronFluid;
        }

        FluidState fluidState = level.getFluidState(sourcePos);
        if (fluidState.isEmpty()) {
            // When the block reports no fluid but carries a logged property, it is treated as a
            // source of that fluid; water wins when both properties are set.
            if (sourceState.hasProperty(PipeBlock.WATERLOGGED) && sourceState.getValue(PipeBlock.WATERLOGGED)) {
                fluidState = Fluids.WATER.getSource(false);
            } else if (sourceState.hasProperty(PipeBlock.LAVALOGGED) && sourceState.getValue(PipeBlock.LAVALOGGED)) {
                fluidState = Fluids.LAVA.getSource(false);
            }
        }
        if (fluidState.isEmpty() || (!fluidState.is(Fluids.WATER) && !fluidState.is(Fluids.LAVA))) {
            return FluidStack.EMPTY;
        }
        if (!fluidState.isSource()) {
            return FluidStack.EMPTY;
        }
        return new FluidStack(fluidState.getType(), BUCKET_AMOUNT);
    }

    /**
     * A water source with at least two horizontal water source neighbours counts as renewable. The
     * middle block of a row of three sources is one example; tryMoveWorldFluid then leaves it in
     * place.
     */
    private boolean isRenewableWaterSource(Level level, BlockPos sourcePos) {
        FluidState sourceFluid = level.getFluidState(sourcePos);
        if (!sourceFluid.is(Fluids.WATER) || !sourceFluid.isSource()) {
            return false;
        }

        int adjacentSources = 0;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            FluidState neighborFluid = level.getFluidState(sourcePos.relative(direction));
            if (neighborFluid.is(Fluids.WATER) && neighborFluid.isSource()) {
                adjacentSources++;
            }
        }
        return adjacentSources >= 2;
    }

    /**
     * A lava cauldron always holds a bucket. A water cauldron counts only at its maximum fill
     * level, so a partly filled one gives nothing.
     */
    private FluidStack getCauldronFluid(BlockState sourceState) {
        if (sourceState.is(Blocks.LAVA_CAULDRON)) {
            return new FluidStack(Fluids.LAVA, BUCKET_AMOUNT);
        }
        if (sourceState.is(Blocks.WATER_CAULDRON) && sourceState.hasProperty(LayeredCauldronBlock.LEVEL)) {
            int fillLevel = sourceState.getValue(LayeredCauldronBlock.LEVEL);
            if (fillLevel >= LayeredCauldronBlock.MAX_FILL_LEVEL) {
                return new FluidStack(Fluids.WATER, BUCKET_AMOUNT);
            }
        }
        return FluidStack.EMPTY;
    }

    /**
     * Glass tanks are reached directly, ignoring the side, after their network state is recovered.
     * Everything else goes through the block capability for the given side.
     */
    private @Nullable IFluidHandler getFluidHandler(Level level, BlockPos pos, @Nullable Direction side) {
        if (level.getBlockEntity(pos) instanceof GlassFluidTankBlockEntity tank) {
            tank.recoverNetworkFromVisualStateOnce();
            return tank.getFluidHandler();
        }
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side);
    }

    /**
     * All cover methods hand off to coverStorage.
     */
    @Override
    public boolean addCover(Direction face, @Nullable String blockId, int pixels) {
        return coverStorage.addCover(face, blockId, pixels);
    }

    /**
     * Reads the per-face flag stored at the face's 3D data value.
     */
    @Override
    public boolean isConnectionDisabled(Direction direction) {
        return disabledConnections[direction.get3DDataValue()];
    }

    /**
     * Changing a connection syncs clients.
     */
    @Override
    public void setConnectionDisabled(Direction direction, boolean disabled) {
        disabledConnections[direction.get3DDataValue()] = disabled;
        setChangedAndSync();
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
    public @Nullable String getCoverBlockId(Direction face) {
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

    /**
     * UPDATE_ALL sends the update to clients so transit and flow visuals refresh.
     */
    private void setChangedAndSync() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Writes the cooldowns, the item in transit, all visual state, the destination cursor and the
     * lock. The transit item thereby survives reloads and reaches clients through getUpdateTag.
     * Optional values are left out when empty or null.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        coverStorage.save(tag);
        ManualConnectionBlockEntity.saveDisabledConnections(tag, disabledConnections);
        tag.putInt("itemCooldown", itemCooldown);
        tag.putInt("fluidCooldown", fluidCooldown);
        if (!visualItem.isEmpty()) {
            tag.put("visualItem", visualItem.saveOptional(registries));
        }
        if (visualFrom != null) {
            tag.putString("visualFrom", visualFrom.getName());
        }
        if (visualTo != null) {
            tag.putString("visualTo", visualTo.getName());
        }
        tag.putBoolean("visualDrop", visualDrop);
        tag.putLong("visualStartedAt", visualStartedAt);
        tag.putInt("visualDuration", visualDuration);
        if (!visualFluid.isEmpty()) {
            tag.putString("visualFluid", visualFluid);
        }
        tag.putLong("fluidVisualStartedAt", fluidVisualStartedAt);
        tag.putInt("fluidVisualDuration", fluidVisualDuration);
        tag.putInt("fluidDestinationCursor", fluidDestinationCursor);
        if (lockedFluidSourceDirection != null) {
            tag.putString("lockedFluidSourceDirection", lockedFluidSourceDirection.getName());
        }
    }

    /**
     * Missing keys fall back to empty, null, zero or the default delays. Stored durations below 1
     * are raised to 1.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        coverStorage.load(tag);
        ManualConnectionBlockEntity.loadDisabledConnections(tag, disabledConnections);
        itemCooldown = tag.getInt("itemCooldown");
        fluidCooldown = tag.getInt("fluidCooldown");
        visualItem = tag.contains("visualItem") ? ItemStack.parseOptional(registries, tag.getCompound("visualItem")) : ItemStack.EMPTY;
        visualFrom = tag.contains("visualFrom") ? Direction.byName(tag.getString("visualFrom")) : null;
        visualTo = tag.contains("visualTo") ? Direction.byName(tag.getString("visualTo")) : null;
        visualDrop = tag.getBoolean("visualDrop");
        visualStartedAt = tag.getLong("visualStartedAt");
        visualDuration = tag.contains("visualDuration") ? Math.max(1, tag.getInt("visualDuration")) : ITEM_DELAY;
        visualFluid = tag.getString("visualFluid");
        fluidVisualStartedAt = tag.getLong("fluidVisualStartedAt");
        fluidVisualDuration = tag.contains("fluidVisualDuration") ? Math.max(1, tag.getInt("fluidVisualDuration")) : FLUID_DELAY;
        fluidDestinationCursor = tag.getInt("fluidDestinationCursor");
        lockedFluidSourceDirection = tag.contains("lockedFluidSourceDirection") ? Direction.byName(tag.getString("lockedFluidSourceDirection")) : null;
    }

    /**
     * Sends the full saved state, so clients receive the transit item, its directions and its
     * timing.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * ClientboundBlockEntityDataPacket.create(this) builds the packet from getUpdateTag.
     */
    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * An empty tag is ignored, since loading it would reset the item and fluid visuals to their
     * defaults.
     */
    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider lookupProvider) {
        CompoundTag tag = pkt.getTag();
        if (!tag.isEmpty()) {
            loadAdditional(tag, lookupProvider);
            syncClientRender();
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        if (!tag.isEmpty()) {
            loadAdditional(tag, lookupProvider);
            syncClientRender();
        }
    }

    /**
     * After new state arrives on the client, requests a model data refresh and a block update so
     * the block renders again.
     */
    private void syncClientRender() {
        requestModelDataUpdate();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Chosen output face, and whether delivery drops the item instead of inserting it.
     */
    private record ItemOutput(Direction direction, boolean drop) {
    }

    /**
     * accepted is the simulated fill amount found during discovery. path lists the route pipes
     * leading to the pipe next to the target, and is empty for a direct neighbour.
     */
    private record FluidDestination(BlockPos targetPos, IFluidHandler handler, int accepted, List<BlockPos> path) {
    }

    private record FluidSource(BlockPos sourcePos, @Nullable IFluidHandler handler, FluidStack available, List<BlockPos> path) {
    }

    /**
     * Breadth-first search entry carrying its route so far and the pipe count since the last pump.
     */
    private record FluidSearchNode(BlockPos pos, List<BlockPos> path, int distanceSincePump) {
    }
}
