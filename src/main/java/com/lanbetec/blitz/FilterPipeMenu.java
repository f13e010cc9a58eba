package com.lanbetec.blitz;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Slots 0-4 are the filter pipe's five filter slots (real items, one each, given back when the
 * pipe is broken), then the player inventory (5-31) and hotbar (32-40). The layout is the
 * hopper's, whose sheet the screen draws.
 */
public class FilterPipeMenu extends AbstractContainerMenu {
    private static final int FILTER_SLOTS = 5;

    private final ItemPipeBlockEntity pipe;

    public FilterPipeMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(id, playerInventory, (ItemPipeBlockEntity) playerInventory.player.level().getBlockEntity(buffer.readBlockPos()));
    }

    public FilterPipeMenu(int id, Inventory playerInventory, ItemPipeBlockEntity pipe) {
        super(BlitzMod.FILTER_PIPE_MENU.get(), id);
        this.pipe = pipe;

        ItemStackHandler filter = pipe.getFilterInventory();
        for (int slot = 0; slot < FILTER_SLOTS; slot++) {
            addSlot(new SlotItemHandler(filter, slot, 44 + slot * 18, 20));
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 51 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, 8 + column * 18, 109));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(ContainerLevelAccess.create(pipe.getLevel(), pipe.getBlockPos()), player, BlitzMod.FILTER_PIPE.get());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        if (index < FILTER_SLOTS) {
            if (!moveItemStackTo(stack, FILTER_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (hasFilterFor(stack) || !moveItemStackTo(stack, 0, FILTER_SLOTS, false)) {
            // One sample per item is enough; without the check a shift-click, which repeats while
            // the source slot still holds the item, would fill every empty filter slot with it.
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }

    private boolean hasFilterFor(ItemStack stack) {
        for (int slot = 0; slot < FILTER_SLOTS; slot++) {
            if (ItemStack.isSameItemSameComponents(slots.get(slot).getItem(), stack)) {
                return true;
            }
        }
        return false;
    }
}
