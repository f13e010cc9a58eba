/*
 * Block entity for a battery station with two item slots and a large energy buffer. Each server
 * tick, tick() pushes buffer energy into the item in slot 0 and pulls energy from the item in slot
 * 1 back into the buffer. The buffer's own limits cap both transfers. A null side gets the buffer
 * itself, and any other side gets a view that only receives. dataAccess exposes stored and maximum
 * energy to BatteryStationMenu. The inventory and stored energy are saved in NBT under "inventory"
 * and "energy".
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BatteryStationBlockEntity extends BlockEntity implements MenuProvider {
    // slot 0 = battery to charge, slot 1 = battery to drain.
    public final ItemStackHandler inventory = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            // Any slot change marks the block entity dirty, so the inventory is saved.
            setChanged();
        }
    };

    public final BlitzEnergyStorage energyStorage;

    public BatteryStationBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlitzMod.BATTERY_STATION_BLOCK_ENTITY.get(), pos, blockState);
        this.energyStorage = new BlitzEnergyStorage(
                BlitzBalance.BATTERY_STATION_BUFFER,
                BlitzBalance.BATTERY_STATION_IO,
                BlitzBalance.BATTERY_STATION_IO);
    }

    /**
     * A null side gets the buffer itself, including extraction; each non-null side gets a new
     * wrapper on every call.
     */
    public IEnergyStorage getEnergyStorage(@Nullable Direction side) {
        if (side == null) {
            return energyStorage;
        }
        // External faces only accept energy; extraction is disabled.
        return new IEnergyStorage() {
            @Override
            public int receiveEnergy(int maxReceive, boolean simulate) {
                // Energy received from outside goes straight into the shared buffer, so the
                // buffer's own receive limit applies.
                return energyStorage.receiveEnergy(maxReceive, simulate);
            }

            @Override
            public int extractEnergy(int maxExtract, boolean simulate) {
                return 0;
            }

            @Override
            public int getEnergyStored() {
                return energyStorage.getEnergyStored();
            }

            @Override
            public int getMaxEnergyStored() {
                return energyStorage.getMaxEnergyStored();
            }

            @Override
            public boolean canReceive() {
                return true;
            }

            @Override
            public boolean canExtract() {
                return false;
            }
        };
    }

    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            // Index 0 is the stored energy; any other index returns the maximum.
            return index == 0 ? energyStorage.getEnergyStored() : energyStorage.getMaxEnergyStored();
        }

        @Override
        public void set(int index, int value) {
            // Only index 0 can be written; a write to index 1 is ignored, because the maximum
            // comes from the buffer itself.
            if (index == 0) {
                energyStorage.setEnergy(value);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.battery_station");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
        return new BatteryStationMenu(containerId, playerInv, this, this.dataAccess);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, BatteryStationBlockEntity blockEntity) {
        // Energy moves only on the server side.
        if (level.isClientSide) {
            return;
        }

        boolean isWorking = false;

        // 1. CHARGE BATTERY (SLOT 0)
        ItemStack batteryToCharge = blockEntity.inventory.getStackInSlot(0);
        if (!batteryToCharge.isEmpty()) {
            IEnergyStorage itemEnergy = batteryToCharge.getCapability(Capabilities.EnergyStorage.ITEM);
            // A missing energy capability or a full battery skips charging.
            if (itemEnergy != null && itemEnergy.getEnergyStored() < itemEnergy.getMaxEnergyStored()) {
                // A simulated extract of Integer.MAX_VALUE asks how much the buffer would hand out
                // right now, without taking anything.
                int extractable = blockEntity.energyStorage.extractEnergy(Integer.MAX_VALUE, true);
                if (extractable > 0) {
                    int accepted = itemEnergy.receiveEnergy(extractable, false);
                    if (accepted > 0) {
                        // The buffer only loses what the item actually accepted; for example, if
                        // 4096 is offered and the item takes 32, only 32 is extracted.
                        blockEntity.energyStorage.extractEnergy(accepted, false);
                        isWorking = true;
                    }
                }
            }
        }

        // 2. DRAIN BATTERY (SLOT 1)
        ItemStack batteryToDrain = blockEntity.inventory.getStackInSlot(1);
        if (!batteryToDrain.isEmpty()) {
            IEnergyStorage itemEnergy = batteryToDrain.getCapability(Capabilities.EnergyStorage.ITEM);
            // An empty battery or one without the capability skips draining.
            if (itemEnergy != null && itemEnergy.getEnergyStored() > 0) {
                // A simulated receive of Integer.MAX_VALUE finds how much room the buffer has now.
                int receivable = blockEntity.energyStorage.receiveEnergy(Integer.MAX_VALUE, true);
                if (receivable > 0) {
                    int extracted = itemEnergy.extractEnergy(receivable, false);
                    if (extracted > 0) {
                        // Only what the battery really gave is added; for example, with 4096 free
                        // and 32 extracted, the buffer gains 32.
                        blockEntity.energyStorage.receiveEnergy(extracted, false);
                        isWorking = true;
                    }
                }
            }
        }

        // The block entity is marked dirty only on ticks where energy moved in either direction.
        if (isWorking) {
            blockEntity.setChanged();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("inventory", inventory.serializeNBT(registries));
        tag.putInt("energy", energyStorage.getEnergyStored());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("inventory")) {
            inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        }
        // A tag without "energy" reads as 0, which empties the buffer.
        energyStorage.setEnergy(tag.getInt("energy"));
    }
}
