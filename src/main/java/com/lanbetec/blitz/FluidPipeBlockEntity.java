/*
 * Block entity for a fluid pipe that keeps microblock covers, per-side manual connection switches
 * and the fluid last seen flowing through it. The fluid is recorded by name ("water" or "lava")
 * with a start tick and a duration, so the flow visual lasts a limited time while the name stays
 * and feeds the connection and compatibility checks. A change to a switch or to the fluid is
 * saved, sent to clients with a block update and followed by a connection refresh here and around.
 * The same NBT fields serve saving and client sync; clients reload them and then request a model
 * data update.
 */
package com.lanbetec.blitz;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FluidPipeBlockEntity extends BlockEntity implements CoverableBlockEntity, ManualConnectionBlockEntity {
    /**
     * Every cover method below delegates to this storage, which is built with a reference to this
     * entity.
     */
    private final MicroCoverStorage coverStorage = new MicroCoverStorage(this);
    /**
     * One flag per direction, indexed by Direction.get3DDataValue().
     */
    private final boolean[] disabledConnections = new boolean[Direction.values().length];
    /**
     * Empty means no recorded fluid; showFluidFlow sets only "water" or "lava", and loadAdditional
     * sets whatever the tag holds.
     */
    private String visualFluid = "";
    private long visualStartedAt = 0L;
    /**
     * Visual lifetime in ticks; defaults to 20 and is kept at 1 or more where it is set.
     */
    private int visualDuration = 20;

    public FluidPipeBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlitzMod.FLUID_PIPE_BLOCK_ENTITY.get(), pos, blockState);
    }

    @Override
    public boolean addCover(Direction side, @Nullable String coverBlockId, int cutThickness) {
        return coverStorage.addCover(side, coverBlockId, cutThickness);
    }

    @Override
    public boolean hasCover(Direction side) {
        return coverStorage.hasCover(side);
    }

    @Override
    public ItemStack removeCover(Direction side) {
        return coverStorage.removeCover(side);
    }

    @Override
    @Nullable
    public String getCoverBlockId(Direction side) {
        return coverStorage.getCoverBlockId(side);
    }

    @Override
    public int getCoverPixels(Direction side) {
        return coverStorage.getCoverPixels(side);
    }

    @Override
    public List<ItemStack> removeCovers() {
        return coverStorage.removeCovers();
    }

    @Override
    public boolean isConnectionDisabled(Direction direction) {
        return disabledConnections[direction.get3DDataValue()];
    }

    @Override
    public void setConnectionDisabled(Direction direction, boolean disabled) {
        disabledConnections[direction.get3DDataValue()] = disabled;
        setChangedAndSync();
    }

    /**
     * Only non-empty water or lava is recorded; any other fluid returns early and leaves the
     * previous state. activityTicks below 1 becomes 1, and the start tick stays unchanged while
     * level is null.
     */
    public void showFluidFlow(FluidStack fluidStack, int activityTicks) {
        if (fluidStack.isEmpty()) {
            return;
        }

        if (!fluidStack.is(Fluids.WATER) && !fluidStack.is(Fluids.LAVA)) {
            return;
        }

        visualFluid = fluidStack.is(Fluids.LAVA) ? "lava" : "water";
        visualDuration = Math.max(1, activityTicks);
        if (level != null) {
            visualStartedAt = level.getGameTime();
        }
        setChangedAndSync();
    }

    /**
     * Active while the elapsed ticks, including the partial frame, stay within the duration.
     * Example: started at 100 with duration 20, game time 119 plus 0.5 gives 19.5, still active;
     * at 120 plus 0.5 it is 20.5, inactive.
     */
    public boolean hasActiveFluidVisual(float partialTick) {
        return level != null && !visualFluid.isEmpty()
                && (level.getGameTime() - visualStartedAt + partialTick) <= visualDuration;
    }

    public boolean isVisualLava() {
        return "lava".equals(visualFluid);
    }

    public boolean hasKnownFluid() {
        return !visualFluid.isEmpty();
    }

    /**
     * The 1 mB stack serves only as a fluid-type marker for comparisons; EMPTY comes back when the
     * recorded name is neither water nor lava.
     */
    public FluidStack getKnownFluidStack() {
        if ("water".equals(visualFluid)) {
            return new FluidStack(Fluids.WATER, 1);
        }
        if ("lava".equals(visualFluid)) {
            return new FluidStack(Fluids.LAVA, 1);
        }
        return FluidStack.EMPTY;
    }

    /**
     * An empty input or no recorded fluid matches anything; water and lava must match the recorded
     * name, and any other fluid is accepted.
     */
    public boolean isCompatibleWith(FluidStack fluidStack) {
        if (fluidStack.isEmpty()) {
            return true;
        }
        if (visualFluid.isEmpty()) {
            return true;
        }

        if (fluidStack.is(Fluids.WATER)) {
            return "water".equals(visualFluid);
        }
        if (fluidStack.is(Fluids.LAVA)) {
            return "lava".equals(visualFluid);
        }

        return true;
    }

    private void setChangedAndSync() {
        setChanged();
        if (level != null) {
            // UPDATE_ALL updates neighbours and sends the change to clients. Connections are then
            // refreshed here and around, since disabled sides and the recorded fluid affect
            // connectsTo.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            NetworkConnectionUpdater.refreshConnectionsAt(level, worldPosition);
            NetworkConnectionUpdater.refreshConnectionsAround(level, worldPosition);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        coverStorage.save(tag);
        ManualConnectionBlockEntity.saveDisabledConnections(tag, disabledConnections);
        // The key is written only when set; loadAdditional then reads a missing key back as an
        // empty string.
        if (!visualFluid.isEmpty()) {
            tag.putString("visualFluid", visualFluid);
        }
        tag.putLong("visualStartedAt", visualStartedAt);
        tag.putInt("visualDuration", visualDuration);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        coverStorage.load(tag);
        ManualConnectionBlockEntity.loadDisabledConnections(tag, disabledConnections);
        visualFluid = tag.getString("visualFluid");
        visualStartedAt = tag.getLong("visualStartedAt");
        // Tags without visualDuration fall back to 20, and stored values below 1 become 1.
        visualDuration = tag.contains("visualDuration") ? Math.max(1, tag.getInt("visualDuration")) : 20;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full save data is sent as the update tag, so clients receive covers, switches and
        // the recorded fluid together.
        CompoundTag tag = new CompoundTag();
        this.saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create(this) fills the packet from getUpdateTag, the same fields as a save.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider lookupProvider) {
        CompoundTag tag = pkt.getTag();
        // An empty tag is skipped because loadAdditional would read visualFluid back as empty and
        // clear the recorded fluid.
        if (!tag.isEmpty()) {
            this.loadAdditional(tag, lookupProvider);
            syncClientRender();
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        if (!tag.isEmpty()) {
            this.loadAdditional(tag, lookupProvider);
            syncClientRender();
        }
    }

    /**
     * On the client, asks for fresh model data so the rendered model can pick up changed covers
     * and connections, then sends a block update so the block is drawn again.
     */
    private void syncClientRender() {
        requestModelDataUpdate();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }
}
