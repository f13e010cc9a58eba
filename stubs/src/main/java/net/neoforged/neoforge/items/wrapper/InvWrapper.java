// Stand-in for net.neoforged.neoforge.items.wrapper.InvWrapper (NeoForge): an item handler over a vanilla Container (insert/extract with stack and slot limits).
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * NeoForge's InvWrapper also exposes the wrapped Container through getInv, while this stub keeps
 * it private and has no getter.
 */
public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    @Override
    public int getSlots() {
        return inv.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.getItem(slot);
    }

    /** Fills the slot up to the smaller of the item's and the container's limit; the given stack is never changed. */
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        if (!inv.canPlaceItem(slot, stack)) {
            return stack;
        }
        ItemStack existing = inv.getItem(slot);
        int limit = Math.min(stack.getMaxStackSize(), getSlotLimit(slot));
        if (!existing.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(existing, stack)) {
                return stack;
            }
            limit -= existing.getCount();
        }
        if (limit <= 0) {
            return stack;
        }
        int moved = Math.min(limit, stack.getCount());
        if (!simulate) {
            inv.setItem(slot, stack.copyWithCount(existing.getCount() + moved));
            inv.setChanged();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) {
            return ItemStack.EMPTY;
        }
        ItemStack inSlot = inv.getItem(slot);
        if (inSlot.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int taken = Math.min(inSlot.getCount(), amount);
        if (simulate) {
            return inSlot.copyWithCount(taken);
        }
        ItemStack removed = inv.removeItem(slot, taken);
        inv.setChanged();
        return removed;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inv.setItem(slot, stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return inv.canPlaceItem(slot, stack);
    }
}
