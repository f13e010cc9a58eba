/*
 * Presents one ItemStack, kept in a player data attachment, as a one-slot Container so that menu
 * slots read and write the attachment directly. Any index other than 0 reads as empty and ignores
 * writes. setItem stores a copy trimmed to one item, and removeItem splits the stack and writes
 * the remainder back.
 */
package com.lanbetec.blitz;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;

public class BlitzEquipmentSlotContainer implements Container {
    private final Player player;
    private final AttachmentType<ItemStack> attachmentType;

    public BlitzEquipmentSlotContainer(Player player, AttachmentType<ItemStack> attachmentType) {
        this.player = player;
        this.attachmentType = attachmentType;
    }

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return this.getItem(0).isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        // Reads the attachment on every call, so a change made elsewhere is seen at once.
        return slot == 0 ? this.player.getData(this.attachmentType) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (slot != 0 || amount <= 0) {
            return ItemStack.EMPTY;
        }

        ItemStack current = this.getItem(0);
        if (current.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // split shrinks current, and setItem then stores what is left through setData. For
        // example, removing 1 from a single elytra stores an empty stack.
        ItemStack removed = current.split(amount);
        this.setItem(0, current);
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        if (slot != 0) {
            return ItemStack.EMPTY;
        }

        ItemStack current = this.getItem(0);
        this.player.setData(this.attachmentType, ItemStack.EMPTY);
        return current;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot != 0) {
            return;
        }

        // Copying before trimming leaves the caller's stack untouched, so placing a stack of 5
        // stores 1 and the 5 are not changed here.
        ItemStack stored = stack.copy();
        if (!stored.isEmpty()) {
            stored.setCount(1);
        }

        this.player.setData(this.attachmentType, stored);
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        // Only the same player instance that owns the attachment may keep using it.
        return player == this.player;
    }

    @Override
    public void clearContent() {
        this.player.setData(this.attachmentType, ItemStack.EMPTY);
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }
}
