/*
 * A single-stack energy item whose durability is set to its capacity. Its always-visible green bar
 * shows the stored energy read through the item's energy capability.
 */
package com.lanbetec.blitz;

import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * A spring battery: an energy storage item.
 * Displays a green bar showing its stored energy.
 */
public class SpringBatteryItem extends Item {

    private final int maxEnergy;

    public SpringBatteryItem(Properties properties, int maxEnergy) {
        super(properties.stacksTo(1).durability(maxEnergy));
        this.maxEnergy = maxEnergy;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        IEnergyStorage energy = stack.getCapability(Capabilities.EnergyStorage.ITEM);
        if (energy != null && energy.getMaxEnergyStored() > 0) {
            // The bar is scaled to 13 pixels. For example, 500 of 1000 stored gives round(6.5) =
            // 7, and a full battery gives 13.
            return Math.round(energy.getEnergyStored() * 13.0f / energy.getMaxEnergyStored());
        }
        // Without a capability, or with a capacity of zero, the bar is empty.
        return 0;
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return Mth.hsvToRgb(0.33f, 1.0f, 1.0f); // Green
    }

    public int getMaxEnergy() {
        return maxEnergy;
    }
}
