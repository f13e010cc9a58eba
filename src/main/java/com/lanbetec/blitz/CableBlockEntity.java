/*
 * Models one cable block that buffers energy, accepts packets through sided wrappers and pushes
 * its buffer out each server tick to energy receivers reachable through connected cables. Incoming
 * packets are checked against adjacent fuse boxes, any breaker attached to the cable, and the
 * cable's own packet limit; a packet over that limit heats the cable, and enough heat makes it
 * explode. The static tick cools the cable, drains it when its breaker is open, distributes
 * energy, and drops leftover energy once input has stopped and no neighbour can supply more.
 * Per-face covers and manually disabled connections are stored here too, saved to NBT and sent to
 * clients for rendering.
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
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CableBlockEntity extends BlockEntity implements CoverableBlockEntity, ManualConnectionBlockEntity {
    /**
     * Number of game ticks after the last accepted packet before a leftover buffer may be cleared,
     * and then only when no neighbour can supply energy.
     */
    private static final int GHOST_POWER_TICKS = 10;

    /**
     * All three arrays hold one slot per face and are indexed by Direction.get3DDataValue().
     */
    private final String[] coverBlockIds = new String[Direction.values().length];
    private final int[] coverPixels = new int[Direction.values().length];
    private final boolean[] disabledConnections = new boolean[Direction.values().length];

    /**
     * Sized from the block's packet limit in the constructor: the capacity is sixteen packets, so
     * a limit of 100 gives a capacity of 1600.
     */
    public final BlitzEnergyStorage energyStorage;
    /**
     * Game time of the last real, non-simulated receive that accepted energy; tick compares it
     * against GHOST_POWER_TICKS.
     */
    public long lastPoweredTick = 0;
    /**
     * Side of that receive; the network search skips this side at the starting cable, so energy is
     * not sent back toward where it came from.
     */
    public Direction lastReceivedFrom = null;
    /**
     * Largest requested packet since the buffer last emptied; it caps outgoing packets and is
     * reset whenever the buffer is emptied or cleared.
     */
    private int largestPacketSize = 0;
    /**
     * Heat rises with over-limit packets and falls by one for each accepted packet and once every
     * 10 game ticks; tick explodes the cable at 100.
     */
    public int meltdownHeat = 0;

    public CableBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlitzMod.CABLE_BLOCK_ENTITY.get(), pos, blockState);
        // The limit is read from the block at construction, so the storage size follows the block
        // type the entity was created with.
        int packetLimit = getTransferLimit(blockState.getBlock());
        this.energyStorage = new BlitzEnergyStorage(packetLimit * 16, packetLimit, packetLimit);
    }

    /**
     * A null side returns the raw storage and skips every check below; a sided query gets a new
     * wrapper on each call, which enforces the fuse, breaker and limit rules and records that
     * side.
     */
    public IEnergyStorage getEnergyStorage(@Nullable Direction side) {
        if (side == null) return this.energyStorage;

        return new IEnergyStorage() {
            @Override
            public int receiveEnergy(int maxReceive, boolean simulate) {
                if (maxReceive <= 0 || level == null) {
                    return 0;
                }
                if (isDisabledByBreaker()) {
                    return 0;
                }
                // Picks the adjacent fuse box with the highest positive limit; a box reporting
                // zero only sets the flag. With boxes at 0 and 200, activeLimit becomes 200 and a
                // 250 packet blows the 200 box.
                FuseBoxBlockEntity attachedFuseBox = null;
                int activeLimit = 0;
                boolean hasEmptyOrBlownFuseBox = false;
                for (Direction dir : Direction.values()) {
                    BlockEntity neighborBE = level.getBlockEntity(getBlockPos().relative(dir));
                    if (neighborBE instanceof FuseBoxBlockEntity fuseBox) {
                        int fuseLimit = fuseBox.getMaxAllowedVoltage();
                        if (fuseLimit > activeLimit) {
                            attachedFuseBox = fuseBox;
                            activeLimit = fuseLimit;
                        } else if (fuseLimit == 0) {
                            hasEmptyOrBlownFuseBox = true;
                        }
                    }
                }
                if (attachedFuseBox != null || hasEmptyOrBlownFuseBox) {
                    // A fuse box that is adjacent but empty or blown stops all input, even if the
                    // packet is small.
                    if (activeLimit <= 0) {
                        return 0;
                    }
                    // An oversized packet blows the fuse only on a real transfer; a simulated
                    // offer is refused without side effects.
                    if (maxReceive > activeLimit) {
                        if (!simulate && attachedFuseBox != null) {
                            attachedFuseBox.blowFuse();
                        }
                        return 0;
                    }
                }

                int packetLimit = getTransferLimit(getBlockState().getBlock());
                // Heat is added only on the server and only for real transfers, so simulated
                // probes never heat the cable.
                if (maxReceive > packetLimit) {
                    if (!simulate && !level.isClientSide) {
                        meltdownHeat += BlitzBalance.getOverloadHeat(maxReceive, packetLimit);
                        setChanged();
                    }
                    return 0;
                }

                int accepted = energyStorage.receiveEnergy(maxReceive, simulate);
                if (!simulate && accepted > 0) {
                    lastPoweredTick = level.getGameTime();
                    lastReceivedFrom = side;
                    // Records the size the sender asked for, not the amount accepted, so the
                    // outgoing packet size matches the incoming one.
                    largestPacketSize = Math.max(largestPacketSize, maxReceive);
                    if (meltdownHeat > 0) {
                        meltdownHeat--;
                    }
                }
                return accepted;
            }
            @Override public int extractEnergy(int maxExtract, boolean simulate) { return energyStorage.extractEnergy(maxExtract, simulate); }
            @Override public int getEnergyStored() { return energyStorage.getEnergyStored(); }
            @Override public int getMaxEnergyStored() { return energyStorage.getMaxEnergyStored(); }
            @Override public boolean canExtract() { return true; }
            @Override public boolean canReceive() { return true; }
        };
    }

    @Override
    public boolean addCover(Direction face, @Nullable String blockId, int pixels) {
        if (face == null || blockId == null || blockId.isBlank() || pixels <= 0) {
            return false;
        }
        int index = face.get3DDataValue();
        if (coverBlockIds[index] != null && !coverBlockIds[index].isBlank()) {
            return false;
        }
        coverBlockIds[index] = blockId;
        coverPixels[index] = pixels;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
        return true;
    }

    @Override
    public boolean isConnectionDisabled(Direction direction) {
        return disabledConnections[direction.get3DDataValue()];
    }

    @Override
    public void setConnectionDisabled(Direction direction, boolean disabled) {
        // Marking dirty and sending a block update saves the change and pushes it to clients.
        disabledConnections[direction.get3DDataValue()] = disabled;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public boolean hasCover(Direction face) {
        String blockId = coverBlockIds[face.get3DDataValue()];
        // A face has a cover only with a non-blank id and a positive pixel count; removeCover and
        // saveAdditional apply the same test.
        return blockId != null && !blockId.isBlank() && coverPixels[face.get3DDataValue()] > 0;
    }

    @Override
    public ItemStack removeCover(Direction face) {
        // Returns a single cover item built from the stored id and pixel count and clears the
        // slot, or an empty stack when the face has no cover.
        int index = face.get3DDataValue();
        String blockId = coverBlockIds[index];
        int pixels = coverPixels[index];
        if (blockId == null || blockId.isBlank() || pixels <= 0) {
            return ItemStack.EMPTY;
        }
        coverBlockIds[index] = null;
        coverPixels[index] = 0;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
        return MicroCoverItem.createCoverStack(blockId, pixels, 1);
    }

    @Override
    @Nullable
    public String getCoverBlockId(Direction face) {
        return coverBlockIds[face.get3DDataValue()];
    }

    @Override
    public int getCoverPixels(Direction face) {
        return coverPixels[face.get3DDataValue()];
    }

    @Override
    public List<ItemStack> removeCovers() {
        // Returns one item per covered face and leaves out uncovered faces.
        List<ItemStack> stacks = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            ItemStack stack = removeCover(direction);
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
        return stacks;
    }

    /**
     * Runs on the server only, in a fixed order: heat handling, then the breaker check, then
     * distribution and the ghost-power drain. An explosion returns before any energy moves.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, CableBlockEntity entity) {
        if (level.isClientSide) return;

        if (entity.meltdownHeat > 0) {
            // Cools by one on each game tick divisible by 10, so heat 30 with no new input falls
            // to 20 after about 100 ticks.
            if (level.getGameTime() % 10 == 0) {
                entity.meltdownHeat--;
            }
            if (level instanceof ServerLevel serverLevel) {
                double cx = pos.getX() + 0.5;
                double cy = pos.getY() + 0.5;
                double cz = pos.getZ() + 0.5;
                // Effects scale with heat: 100 or more explodes, 60 to 99 gives large smoke, 20 to
                // 59 gives sparks, and below 20 shows nothing.
                if (entity.meltdownHeat >= 100) {
                    level.explode(null, cx, cy, cz, 3.0F, true, Level.ExplosionInteraction.TNT);
                    return;
                }
                if (entity.meltdownHeat >= 60) {
                    serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, cx, cy, cz, 3, 0.2, 0.2, 0.2, 0.05);
                } else if (entity.meltdownHeat >= 20) {
                    serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK, cx, cy, cz, 2, 0.2, 0.2, 0.2, 0.05);
                }
            }
            entity.setChanged();
        }

        // An open breaker empties the buffer and forgets the packet size and source, so nothing is
        // distributed while it stays open.
        if (entity.isDisabledByBreaker()) {
            if (entity.energyStorage.getEnergyStored() > 0) {
                entity.energyStorage.setEnergy(0);
                entity.largestPacketSize = 0;
                entity.lastReceivedFrom = null;
                entity.setChanged();
            }
            return;
        }

        if (entity.energyStorage.getEnergyStored() > 0) {
            entity.distributeEnergySmart(level, pos);

            // Runs after distribution, so only energy that no target took is dropped. Last powered
            // at tick 100, the check can clear the buffer from tick 111 on, when 111 minus 100 is
            // more than 10.
            if ((level.getGameTime() - entity.lastPoweredTick) > GHOST_POWER_TICKS
                    && !entity.hasActiveUpstreamSource()) {
                entity.energyStorage.setEnergy(0);
                entity.largestPacketSize = 0;
                entity.lastReceivedFrom = null;
                entity.setChanged();
            }
        }
    }

    private boolean isDisabledByBreaker() {
        BreakerBlockEntity breaker = getAttachedBreaker();
        // An attached breaker that is open disables the cable.
        return breaker != null && !breaker.isClosed();
    }

    @Nullable
    private BreakerBlockEntity getAttachedBreaker() {
        if (level == null) {
            return null;
        }
        for (Direction direction : Direction.values()) {
            BlockEntity neighbor = level.getBlockEntity(getBlockPos().relative(direction));
            // A breaker counts only when it controls the cable on its side that faces back toward
            // this cable.
            if (neighbor instanceof BreakerBlockEntity breaker && breaker.controlsCableFrom(direction.getOpposite())) {
                return breaker;
            }
        }
        return null;
    }

    /**
     * Probes each unblocked neighbour with a simulated one-unit extract, so nothing is moved; any
     * positive result means a source is still supplying.
     */
    private boolean hasActiveUpstreamSource() {
        if (level == null) return false;
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = getBlockPos().relative(direction);
            if (ManualConnectionBlockEntity.isBlocked(level, getBlockPos(), direction)
                    || ManualConnectionBlockEntity.isBlocked(level, neighborPos, direction.getOpposite())) {
                continue;
            }
            IEnergyStorage neighborEnergy = level.getCapability(Capabilities.EnergyStorage.BLOCK, neighborPos, direction.getOpposite());
            if (neighborEnergy != null && neighborEnergy.canExtract() && neighborEnergy.extractEnergy(1, true) > 0) {
                return true;
            }
        }
        return false;
    }

    private void distributeEnergySmart(Level level, BlockPos pos) {
        int maxLimit = getTransferLimit(getBlockState().getBlock());
        // With a 256 limit and a largest packet of 64, packets of 64 are sent, and the search only
        // passes through cables that can carry 64.
        int packetLimit = largestPacketSize > 0 ? Math.min(largestPacketSize, maxLimit) : maxLimit;
        int energyToTransfer = energyStorage.getEnergyStored();
        if (energyToTransfer <= 0) {
            return;
        }

        List<EnergyTarget> targets = findReachableEnergyTargets(level, pos, packetLimit);

        if (targets.isEmpty()) {
            return;
        }

        // Emptiest targets come first by fill ratio; zero-capacity targets count as full, and ties
        // go to the shorter path.
        targets.sort(Comparator
                .comparingDouble((EnergyTarget target) -> target.energy().getMaxEnergyStored() <= 0
                        ? 1.0
                        : (double) target.energy().getEnergyStored() / target.energy().getMaxEnergyStored())
                .thenComparingInt(EnergyTarget::distance));

        // The start stays at 0, so the modular index visits targets in sorted order.
        int start = 0;

        for (int i = 0; i < targets.size() && energyToTransfer > 0; i++) {
            EnergyTarget target = targets.get((start + i) % targets.size());
            int remainingTargets = targets.size() - i;
            // Each target is offered its share of what remains, rounded up, at least 1 and at most
            // a packet. With 100 energy and three targets that accept everything, the offers are
            // 34, 33 and 33.
            int fairShare = Math.max(1, (int) Math.ceil((double) energyToTransfer / remainingTargets));
            int offered = Math.min(packetLimit, Math.min(energyToTransfer, fairShare));
            // This is a real transfer, so only what the target accepted is taken from the buffer
            // below.
            int accepted = target.energy().receiveEnergy(offered, false);

            if (accepted > 0) {
                energyStorage.extractEnergy(accepted, false);
                energyToTransfer -= accepted;
            }
        }

        // An emptied buffer resets the packet size and source, so the next input sets them again.
        if (energyStorage.getEnergyStored() <= 0) {
            largestPacketSize = 0;
            lastReceivedFrom = null;
        }
    }

    /**
     * Breadth-first walk over connected cables from this cable, so distance is the number of steps
     * from the start. A link is skipped when either side has disabled it.
     */
    private List<EnergyTarget> findReachableEnergyTargets(Level level, BlockPos startPos, int packetLimit) {
        List<EnergyTarget> targets = new ArrayList<>();
        Queue<EnergySearchNode> open = new ArrayDeque<>();
        Set<BlockPos> visitedCables = new HashSet<>();
        Set<String> visitedTargets = new HashSet<>();

        open.add(new EnergySearchNode(startPos, null, 0));
        visitedCables.add(startPos);

        while (!open.isEmpty()) {
            EnergySearchNode node = open.poll();

            for (Direction direction : Direction.values()) {
                if (node.pos().equals(startPos) && direction == lastReceivedFrom) {
                    continue;
                }

                BlockPos nextPos = node.pos().relative(direction);
                if (ManualConnectionBlockEntity.isBlocked(level, node.pos(), direction)
                        || ManualConnectionBlockEntity.isBlocked(level, nextPos, direction.getOpposite())) {
                    continue;
                }

                BlockEntity neighborBE = level.getBlockEntity(nextPos);
                // Keeps the side through which the path left the starting cable for every target
                // found along that path.
                Direction firstDirection = node.firstDirection() == null ? direction : node.firstDirection();

                if (neighborBE instanceof CableBlockEntity cable) {
                    // Cables are marked visited when queued, which keeps loops in the network from
                    // being walked twice. A cable passes the packet on only as its own receive
                    // would take it: an open breaker, or a packet over its limit, ends the path.
                    if (visitedCables.add(nextPos) && !cable.isDisabledByBreaker()
                            && packetLimit <= getTransferLimit(cable.getBlockState().getBlock())) {
                        open.add(new EnergySearchNode(nextPos, firstDirection, node.distance() + 1));
                    }
                } else if (!(neighborBE instanceof SolarPanelBlockEntity)
                        && !(neighborBE instanceof FuseBoxBlockEntity)
                        && !(neighborBE instanceof BreakerBlockEntity)) {
                    IEnergyStorage neighborEnergy = level.getCapability(Capabilities.EnergyStorage.BLOCK, nextPos, direction.getOpposite());
                    if (neighborEnergy != null && neighborEnergy.canReceive()) {
                        // The key pairs the packed position with the face index, so a receiver
                        // reached through several cables on the same face is listed once, while
                        // each face it is reached on gets its own entry.
                        String targetKey = nextPos.asLong() + ":" + direction.getOpposite().get3DDataValue();
                        if (visitedTargets.add(targetKey)) {
                            targets.add(new EnergyTarget(nextPos, direction.getOpposite(), firstDirection, node.distance() + 1, neighborEnergy));
                        }
                    }
                }
            }
        }

        return targets;
    }

    private record EnergySearchNode(BlockPos pos, @Nullable Direction firstDirection, int distance) {}
    private record EnergyTarget(BlockPos pos, Direction side, Direction firstDirection, int distance, IEnergyStorage energy) {}

    public static int getTransferLimit(Block block) {
        // Packet limits come from BlitzBalance per block, so each block type has its own limit.
        return BlitzBalance.getCablePacketLimit(block);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("energy", energyStorage.getEnergyStored());
        tag.putInt("meltdownHeat", meltdownHeat);
        tag.putInt("lastPacketSize", largestPacketSize);
        ManualConnectionBlockEntity.saveDisabledConnections(tag, disabledConnections);
        CompoundTag covers = new CompoundTag();
        for (Direction direction : Direction.values()) {
            int index = direction.get3DDataValue();
            String blockId = coverBlockIds[index];
            if (blockId != null && !blockId.isBlank() && coverPixels[index] > 0) {
                CompoundTag coverTag = new CompoundTag();
                coverTag.putString("block", blockId);
                coverTag.putInt("pixels", coverPixels[index]);
                covers.put(direction.getName(), coverTag);
            }
        }
        tag.put("covers", covers);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        // Every cover slot is cleared before reading, so faces missing from the tag become
        // uncovered; client updates depend on this because they load through this method. Missing
        // numeric keys read as zero, and a negative packet size is clamped to zero.
        super.loadAdditional(tag, registries);
        energyStorage.setEnergy(tag.getInt("energy"));
        meltdownHeat = tag.getInt("meltdownHeat");
        largestPacketSize = Math.max(0, tag.getInt("lastPacketSize"));
        ManualConnectionBlockEntity.loadDisabledConnections(tag, disabledConnections);
        for (Direction direction : Direction.values()) {
            int index = direction.get3DDataValue();
            coverBlockIds[index] = null;
            coverPixels[index] = 0;
        }
        if (tag.contains("covers")) {
            CompoundTag covers = tag.getCompound("covers");
            for (Direction direction : Direction.values()) {
                if (covers.contains(direction.getName())) {
                    CompoundTag coverTag = covers.getCompound(direction.getName());
                    coverBlockIds[direction.get3DDataValue()] = coverTag.getString("block");
                    coverPixels[direction.get3DDataValue()] = coverTag.getInt("pixels");
                }
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider lookupProvider) {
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
     * Requests a model data update and a block update so changes to covers and connections show on
     * the client.
     */
    private void syncClientRender() {
        requestModelDataUpdate();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }
}
