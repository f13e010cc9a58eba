// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu (Minecraft): slots, int data slots, carried stack, vanilla click handling, stack moves and change broadcast.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ContainerListener> containerListeners = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected static void checkContainerDataCount(ContainerData data, int minCount) {
        if (data.getCount() < minCount) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + minCount);
        }
    }

    public static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && player.canInteractWithBlock(pos, 4.0), true);
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            addDataSlot(DataSlot.forContainer(data, i));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** Tells the listeners about every slot and data value that changed since the last call. */
    public void broadcastChanges() {
        // Only slots and data slots are compared and reported to listeners. Unlike the game, the
        // carried stack is never synced, and remote updates cannot be suppressed.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), current)) {
                ItemStack copy = current.copy();
                lastSlots.set(i, copy);
                for (ContainerListener listener : containerListeners) {
                    listener.slotChanged(this, i, copy);
                }
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot dataSlot = dataSlots.get(i);
            if (dataSlot.checkAndClearUpdateFlag()) {
                for (ContainerListener listener : containerListeners) {
                    listener.dataChanged(this, i, dataSlot.get());
                }
            }
        }
    }

    /** Client side of the sync: a slot's new content. */
    public void setItem(int slotId, int stateId, ItemStack stack) {
        // stateId is ignored here, whereas the game stores it as the menu's state id.
        getSlot(slotId).set(stack);
    }

    /** Client side of the sync: a data slot's new value. */
    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    public int getDataCount() {
        return dataSlots.size();
    }

    public int getData(int id) {
        return dataSlots.get(id).get();
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    /**
     * QUICK_CRAFT (drag placing) is ignored here, and no drag state is kept or reset. Items cannot
     * override a slot click either: the game lets an item such as a bundle take over a pickup
     * click on a slot or on the carried stack.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            boolean primary = button == 0;
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    if (primary) {
                        player.drop(carried, true);
                        setCarried(ItemStack.EMPTY);
                    } else {
                        player.drop(carried.split(1), true);
                    }
                }
            } else if (clickType == ClickType.QUICK_MOVE) {
                if (slotId < 0) {
                    return;
                }
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) {
                    return;
                }
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                    moved = quickMoveStack(player, slotId);
                }
            } else {
                if (slotId < 0) {
                    return;
                }
                Slot slot = slots.get(slotId);
                ItemStack slotStack = slot.getItem();
                ItemStack held = getCarried();
                if (slotStack.isEmpty()) {
                    if (!held.isEmpty()) {
                        setCarried(slot.safeInsert(held, primary ? held.getCount() : 1));
                    }
                } else if (slot.mayPickup(player)) {
                    if (held.isEmpty()) {
                        int count = primary ? slotStack.getCount() : (slotStack.getCount() + 1) / 2;
                        Optional<ItemStack> taken = slot.tryRemove(count, Integer.MAX_VALUE, player);
                        taken.ifPresent(stack -> {
                            setCarried(stack);
                            slot.onTake(player, stack);
                        });
                    } else if (slot.mayPlace(held)) {
                        if (ItemStack.isSameItemSameComponents(slotStack, held)) {
                            setCarried(slot.safeInsert(held, primary ? held.getCount() : 1));
                        } else if (held.getCount() <= slot.getMaxStackSize(held)) {
                            setCarried(slotStack);
                            slot.setByPlayer(held);
                        }
                    } else if (ItemStack.isSameItemSameComponents(slotStack, held)) {
                        slot.tryRemove(slotStack.getCount(), held.getMaxStackSize() - held.getCount(), player).ifPresent(stack -> {
                            held.grow(stack.getCount());
                            slot.onTake(player, stack);
                        });
                    }
                }
                slot.setChanged();
            }
        } else if (clickType == ClickType.SWAP && slotId >= 0 && ((button >= 0 && button < 9) || button == 40)) {
            Slot slot = slots.get(slotId);
            var inventory = player.getInventory();
            ItemStack invStack = inventory.getItem(button);
            ItemStack slotStack = slot.getItem();
            if (invStack.isEmpty() && slotStack.isEmpty()) {
                return;
            }
            if (invStack.isEmpty()) {
                if (slot.mayPickup(player)) {
                    inventory.setItem(button, slotStack);
                    slot.setByPlayer(ItemStack.EMPTY);
                    slot.onTake(player, slotStack);
                }
            } else if (slotStack.isEmpty()) {
                if (slot.mayPlace(invStack)) {
                    int max = slot.getMaxStackSize(invStack);
                    if (invStack.getCount() > max) {
                        slot.setByPlayer(invStack.split(max));
                    } else {
                        inventory.setItem(button, ItemStack.EMPTY);
                        slot.setByPlayer(invStack);
                    }
                }
            } else if (slot.mayPickup(player) && slot.mayPlace(invStack)) {
                int max = slot.getMaxStackSize(invStack);
                if (invStack.getCount() > max) {
                    slot.setByPlayer(invStack.split(max));
                    slot.onTake(player, slotStack);
                    if (!inventory.add(slotStack)) {
                        player.drop(slotStack, true);
                    }
                } else {
                    inventory.setItem(button, slotStack);
                    slot.setByPlayer(invStack);
                    slot.onTake(player, slotStack);
                }
            }
        } else if (clickType == ClickType.CLONE && player.hasInfiniteMaterials() && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            if (slot.hasItem()) {
                ItemStack stack = slot.getItem();
                setCarried(stack.copyWithCount(stack.getMaxStackSize()));
            }
        } else if (clickType == ClickType.THROW && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            int count = button == 0 ? 1 : slot.getItem().getCount();
            ItemStack stack = slot.safeTake(count, Integer.MAX_VALUE, player);
            player.drop(stack, true);
        } else if (clickType == ClickType.PICKUP_ALL && slotId >= 0) {
            Slot clickedSlot = slots.get(slotId);
            ItemStack held = getCarried();
            if (!held.isEmpty() && (!clickedSlot.hasItem() || !clickedSlot.mayPickup(player))) {
                // Slots are always scanned from the first index. In the game, a button other than
                // 0 scans from the last slot backwards.
                for (int pass = 0; pass < 2; pass++) {
                    for (int i = 0; i < slots.size() && held.getCount() < held.getMaxStackSize(); i++) {
                        Slot slot = slots.get(i);
                        ItemStack stack = slot.getItem();
                        if (slot.hasItem() && ItemStack.isSameItemSameComponents(stack, held) && slot.mayPickup(player)
                                && canTakeItemForPickAll(held, slot) && (pass != 0 || stack.getCount() != stack.getMaxStackSize())) {
                            ItemStack taken = slot.safeTake(stack.getCount(), held.getMaxStackSize() - held.getCount(), player);
                            held.grow(taken.getCount());
                        }
                    }
                }
            }
        }
    }

    /** Merges the stack into slots start..end-1 (same item first, then empty slots); true when anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        int i = reverseDirection ? endIndex - 1 : startIndex;
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex)) {
                Slot slot = slots.get(i);
                ItemStack present = slot.getItem();
                if (!present.isEmpty() && ItemStack.isSameItemSameComponents(stack, present)) {
                    int total = present.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(present);
                    if (total <= max) {
                        stack.setCount(0);
                        present.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (present.getCount() < max) {
                        stack.shrink(max - present.getCount());
                        present.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            i = reverseDirection ? endIndex - 1 : startIndex;
            while (reverseDirection ? i >= startIndex : i < endIndex) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        return moved;
    }

    /** Closing: the carried stack goes back to the player (or is dropped). */
    public void removed(Player player) {
        // This runs for any player, client or server, and does not check for a disconnected
        // player. In the game, only a server player gets the carried stack back (or dropped) on
        // closing.
        if (!carried.isEmpty()) {
            if (player.isAlive()) {
                player.getInventory().placeItemBackInInventory(carried);
            } else {
                player.drop(carried, false);
            }
            setCarried(ItemStack.EMPTY);
        }
    }

    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (player.isAlive()) {
                player.getInventory().placeItemBackInInventory(stack);
            } else {
                player.drop(stack, false);
            }
        }
    }
}
