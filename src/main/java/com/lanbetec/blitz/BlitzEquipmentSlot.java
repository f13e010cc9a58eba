/*
 * A single-item menu slot backed by index 0 of a BlitzEquipmentSlotContainer, with its own
 * placement predicate and an empty-slot icon from the block atlas. Its screen position and
 * visibility are changed at runtime through setClientPosition, which writes Slot's final x and y
 * through the SlotAccessor mixin.
 */
package com.lanbetec.blitz;

import com.lanbetec.blitz.mixin.SlotAccessor;
import com.mojang.datafixers.util.Pair;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class BlitzEquipmentSlot extends Slot {
    private final Predicate<ItemStack> mayPlace;
    private final ResourceLocation emptyIcon;
    /**
     * Starts false, so the slot reports inactive until setClientPosition enables it.
     */
    private boolean clientActive = false;

    public BlitzEquipmentSlot(BlitzEquipmentSlotContainer container, int x, int y, Predicate<ItemStack> mayPlace, ResourceLocation emptyIcon) {
        // Index 0 is the only index the container stores anything in.
        super(container, 0, x, y);
        this.mayPlace = mayPlace;
        this.emptyIcon = emptyIcon;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return this.mayPlace.test(stack);
    }

    /**
     * The accessor is needed because Slot's x and y are final fields; active decides what isActive
     * reports from then on.
     */
    public void setClientPosition(int x, int y, boolean active) {
        ((SlotAccessor) this).blitz$setX(x);
        ((SlotAccessor) this).blitz$setY(y);
        this.clientActive = active;
    }

    public boolean isActive() {
        return this.clientActive;
    }

    @Override
    public int getMaxStackSize() {
        // Capped at one item, matching the container's own limit.
        return 1;
    }

    @Override
    public @Nullable Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
        return Pair.of(InventoryMenu.BLOCK_ATLAS, this.emptyIcon);
    }
}
