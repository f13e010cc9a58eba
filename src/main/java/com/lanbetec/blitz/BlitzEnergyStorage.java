package com.lanbetec.blitz;

import net.neoforged.neoforge.energy.EnergyStorage;

/**
 * Energy buffer of the mod's blocks. Receive and extract keep the usual clipping to rate and room;
 * on top of that the owner can set the stored amount directly and spend energy past maxExtract.
 */
public class BlitzEnergyStorage extends EnergyStorage {

    public BlitzEnergyStorage(int capacity, int maxReceive, int maxExtract) {
        super(capacity, maxReceive, maxExtract);
    }

    /**
     * Ignores the transfer rates, for loading, menu sync, generation and commands. The value is
     * kept within 0..capacity.
     */
    public void setEnergy(int energy) {
        this.energy = Math.max(0, Math.min(this.capacity, energy));
    }

    /**
     * Machines are built with maxExtract 0 so neighbours cannot pull from them, yet they still
     * spend energy on work; this removes it without the rate check, never below 0.
     */
    public void consumeEnergy(int amount) {
        this.energy = Math.max(0, this.energy - amount);
    }
}
