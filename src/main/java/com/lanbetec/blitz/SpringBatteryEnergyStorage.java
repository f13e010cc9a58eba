package com.lanbetec.blitz;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Energy view over a spring battery stack. SpringBatteryItem sets the durability to the capacity,
 * so the charge lives in the damage value: stored = capacity - damage. A fresh battery is full and
 * a drained one sits at full damage (setDamageValue never breaks the item).
 */
public class SpringBatteryEnergyStorage implements IEnergyStorage {
    private final ItemStack stack;
    private final int capacity;
    private final int transfer;

    public SpringBatteryEnergyStorage(ItemStack stack) {
        this.stack = stack;
        this.capacity = stack.getItem() instanceof SpringBatteryItem battery ? battery.getMaxEnergy() : 0;
        // 4/8/16/32 per call by material; each call is clipped to this rate, never refused.
        this.transfer = BlitzBalance.getBatteryTransfer(stack.getItem());
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        if (maxReceive <= 0 || !canReceive()) {
            return 0;
        }
        int stored = getEnergyStored();
        int received = Math.min(capacity - stored, Math.min(transfer, maxReceive));
        if (!simulate && received > 0) {
            setEnergy(stored + received);
        }
        return received;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        if (maxExtract <= 0 || !canExtract()) {
            return 0;
        }
        int stored = getEnergyStored();
        int extracted = Math.min(stored, Math.min(transfer, maxExtract));
        if (!simulate && extracted > 0) {
            setEnergy(stored - extracted);
        }
        return extracted;
    }

    @Override
    public int getEnergyStored() {
        return Math.max(0, Math.min(capacity, capacity - stack.getDamageValue()));
    }

    @Override
    public int getMaxEnergyStored() {
        return capacity;
    }

    @Override
    public boolean canExtract() {
        return transfer > 0 && capacity > 0;
    }

    @Override
    public boolean canReceive() {
        return transfer > 0 && capacity > 0;
    }

    private void setEnergy(int energy) {
        stack.setDamageValue(capacity - energy);
    }
}
