package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Four fuse slots. The box stores no energy; cables beside it ask getMaxAllowedVoltage before
 * taking a packet and call blowFuse when one is too large.
 */
public class FuseBoxBlockEntity extends BlockEntity {
    /**
     * Slots 0-3 as FuseBoxBlock.getSlotFromHit numbers them. Every change is saved and sent to
     * clients, which FuseBoxRenderer draws from.
     */
    public final ItemStackHandler inventory = new ItemStackHandler(4) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    /**
     * Zero capacity: the box only passes energy on, it never holds any.
     */
    private final BlitzEnergyStorage energyStorage = new BlitzEnergyStorage(0, 0, 0);

    public FuseBoxBlockEntity(BlockPos pos, BlockState state) {
        super(BlitzMod.FUSE_BOX_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * The largest packet the box lets through: the highest limit among its intact fuses, 0 when
     * it holds none (empty slots and burned fuses count 0).
     */
    public int getMaxAllowedVoltage() {
        int limit = 0;
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            limit = Math.max(limit, BlitzBalance.getFuseLimit(inventory.getStackInSlot(slot)));
        }
        return limit;
    }

    /**
     * An overload burns every intact fuse in the box; the caller names no slot. The box then
     * reads 0 and the cables beside it refuse everything until fuses are replaced.
     */
    public void blowFuse() {
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            if (BlitzBalance.getFuseLimit(inventory.getStackInSlot(slot)) > 0) {
                inventory.setStackInSlot(slot, new ItemStack(BlitzMod.BURNED_FUSE.get()));
            }
        }
        updatePoweredState();
    }

    /**
     * POWERED shows whether at least one intact fuse is in the box. Written only on change.
     */
    public void updatePoweredState() {
        if (level == null) {
            return;
        }
        BlockState state = getBlockState();
        boolean powered = getMaxAllowedVoltage() > 0;
        if (state.hasProperty(FuseBoxBlock.POWERED) && state.getValue(FuseBoxBlock.POWERED) != powered) {
            level.setBlock(worldPosition, state.setValue(FuseBoxBlock.POWERED, powered), Block.UPDATE_ALL);
        }
    }

    public IEnergyStorage getEnergyStorage(@Nullable Direction side) {
        return energyStorage;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("inventory", inventory.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("inventory")) {
            inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client needs the fuses to draw them.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
