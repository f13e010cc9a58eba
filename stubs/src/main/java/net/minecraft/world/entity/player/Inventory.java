// Stand-in for net.minecraft.world.entity.player.Inventory (Minecraft): 36 main slots (0-8 hotbar), 4 armour, 1 offhand; selected slot; stacking add.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final int SELECTION_SIZE = 9;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack present, ItemStack stack) {
        return !present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack) && present.isStackable()
                && present.getCount() < getMaxStackSize(present);
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds as much of the stack as fits (merging first); true when anything was added. Creative players absorb the rest. */
    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (stack.isDamaged()) {
            if (slot == -1) {
                slot = getFreeSlot();
            }
            if (slot >= 0) {
                // Minecraft also sets a pop time on the stored stack for the pickup animation,
                // which this stub does not.
                items.set(slot, stack.copyAndClear());
                return true;
            }
            if (player.hasInfiniteMaterials()) {
                stack.setCount(0);
                return true;
            }
            return false;
        }
        int before;
        do {
            before = stack.getCount();
            if (slot == -1) {
                stack.setCount(addResource(stack));
            } else {
                stack.setCount(addResource(slot, stack));
            }
        } while (!stack.isEmpty() && stack.getCount() < before);
        if (stack.getCount() == before && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) {
            slot = getFreeSlot();
        }
        return slot == -1 ? stack.getCount() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int count = stack.getCount();
        ItemStack present = getItem(slot);
        if (present.isEmpty()) {
            present = stack.copyWithCount(0);
            setItem(slot, present);
        }
        int move = Math.min(count, getMaxStackSize(present) - present.getCount());
        if (move <= 0) {
            return count;
        }
        present.grow(move);
        return count - move;
    }

    /** Puts the stack back into the inventory (merging first); what does not fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot == -1) {
                slot = getFreeSlot();
            }
            if (slot == -1) {
                player.drop(stack, false);
                break;
            }
            int move = getMaxStackSize(stack) - getItem(slot).getCount();
            if (add(slot, stack.split(move))) {
                continue;
            }
        }
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private NonNullList<ItemStack> compartment(int[] slot) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot[0] < compartment.size()) {
                return compartment;
            }
            slot[0] -= compartment.size();
        }
        return null;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> compartment : compartments) {
            for (ItemStack stack : compartment) {
                if (!stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        int[] index = {slot};
        NonNullList<ItemStack> list = slot < 0 ? null : compartment(index);
        return list == null ? ItemStack.EMPTY : list.get(index[0]);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        int[] index = {slot};
        NonNullList<ItemStack> list = slot < 0 ? null : compartment(index);
        if (list == null || list.get(index[0]).isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack removed = list.get(index[0]).split(amount);
        if (list.get(index[0]).isEmpty()) {
            list.set(index[0], ItemStack.EMPTY);
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        int[] index = {slot};
        NonNullList<ItemStack> list = slot < 0 ? null : compartment(index);
        if (list == null) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = list.get(index[0]);
        list.set(index[0], ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int[] index = {slot};
        NonNullList<ItemStack> list = slot < 0 ? null : compartment(index);
        if (list != null) {
            list.set(index[0], stack);
        }
    }

    /**
     * Empty in this stub, while Minecraft counts each change in a timesChanged counter.
     */
    @Override
    public void setChanged() {
    }

    /**
     * Minecraft checks that the owning player is not removed and that the given player is near it,
     * while this stub only asks whether the given player is alive.
     */
    @Override
    public boolean stillValid(Player player) {
        return player.isAlive();
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> compartment : compartments) {
            compartment.clear();
        }
    }

    public ListTag save(ListTag list) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (!stack.isEmpty()) {
                int slot = i < 36 ? i : i < 40 ? 100 + i - 36 : 150;
                CompoundTag tag = (CompoundTag) stack.save(player.level().registryAccess());
                // Minecraft stores Slot as a byte and reads it back masked to 0-255, while this
                // stub writes and reads an int.
                tag.putInt("Slot", slot);
                list.add(tag);
            }
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getInt("Slot");
            ItemStack stack = ItemStack.parseOptional(player.level().registryAccess(), tag);
            if (slot >= 0 && slot < 36) {
                items.set(slot, stack);
            } else if (slot >= 100 && slot < 104) {
                armor.set(slot - 100, stack);
            } else if (slot == 150) {
                offhand.set(0, stack);
            }
        }
    }
}
