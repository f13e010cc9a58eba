/*
 * A container menu over a backpack's item handler, which may belong to a placed block or a held
 * item. Slots are added in a fixed order: the backpack slots first, then 27 main inventory slots,
 * then 9 hotbar slots. quickMoveStack relies on this order and takes
 * BackpackItemHandler.SLOT_COUNT as the boundary, which must equal BACKPACK_ROWS times nine.
 * lockedPlayerSlot, -1 for none, keeps a held backpack in place while its menu is open. access
 * ties the menu's validity to a block, if there is one.
 */
package com.lanbetec.blitz;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class LeatherBackpackMenu extends AbstractContainerMenu {
    private static final int BACKPACK_ROWS = 2;
    private final IItemHandler backpackInventory;
    private final int lockedPlayerSlot;
    private final ContainerLevelAccess access;

    public LeatherBackpackMenu(int windowId, Inventory playerInventory) {
        // Uses a fresh empty handler with no locked slot and NULL access.
        this(windowId, playerInventory, new ItemStackHandler(BackpackItemHandler.SLOT_COUNT));
    }

    public LeatherBackpackMenu(int windowId, Inventory playerInventory, IItemHandler backpackInventory) {
        // -1 matches no inventory index, so no player slot is locked.
        this(windowId, playerInventory, backpackInventory, -1);
    }

    public LeatherBackpackMenu(int windowId, Inventory playerInventory, IItemHandler backpackInventory, ContainerLevelAccess access) {
        this(windowId, playerInventory, backpackInventory, -1, access);
    }

    public LeatherBackpackMenu(int windowId, Inventory playerInventory, IItemHandler backpackInventory, int lockedPlayerSlot) {
        this(windowId, playerInventory, backpackInventory, lockedPlayerSlot, ContainerLevelAccess.NULL);
    }

    private LeatherBackpackMenu(int windowId, Inventory playerInventory, IItemHandler backpackInventory, int lockedPlayerSlot, ContainerLevelAccess access) {
        super(BlitzMod.LEATHER_BACKPACK_MENU.get(), windowId);
        this.backpackInventory = backpackInventory;
        this.lockedPlayerSlot = lockedPlayerSlot;
        this.access = access;

        for (int row = 0; row < BACKPACK_ROWS; row++) {
            for (int column = 0; column < 9; column++) {
                // Row 1, column 2 gives handler slot 11, drawn at x 44, y 36.
                int slot = column + row * 9;
                this.addSlot(new SlotItemHandler(backpackInventory, slot, 8 + column * 18, 18 + row * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return !stack.is(BlitzMod.LEATHER_BACKPACK.get());
                    }
                });
            }
        }

        int playerInventoryY = 68;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // The +9 skips the hotbar indices 0 to 8. Row 0, column 0 is inventory index 9 at
                // (8, 68).
                int inventorySlot = column + row * 9 + 9;
                this.addSlot(createPlayerSlot(playerInventory, inventorySlot, 8 + column * 18, playerInventoryY + row * 18));
            }
        }

        for (int hotbarSlot = 0; hotbarSlot < 9; hotbarSlot++) {
            // The hotbar sits at y 126. The third main row ends at 104 + 18 = 122, which leaves a
            // 4 pixel gap.
            this.addSlot(createPlayerSlot(playerInventory, hotbarSlot, 8 + hotbarSlot * 18, playerInventoryY + 58));
        }
    }

    private Slot createPlayerSlot(Inventory playerInventory, int inventorySlot, int x, int y) {
        return new Slot(playerInventory, inventorySlot, x, y) {
            @Override
            public boolean mayPickup(Player player) {
                // Both pickup and place are refused, so the locked slot can neither be emptied nor
                // swapped by clicking on it.
                return inventorySlot != lockedPlayerSlot;
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return inventorySlot != lockedPlayerSlot;
            }
        };
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // A number-key swap reaches its hotbar slot directly, past the locked slot's checks.
        if (clickType == ClickType.SWAP && button == lockedPlayerSlot) return;
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public boolean stillValid(Player player) {
        // Held-item menus use NULL access, so this passes. Block menus require the backpack block
        // to still be at its position and the player to be within reach.
        return AbstractContainerMenu.stillValid(this.access, player, BlitzMod.LEATHER_BACKPACK_BLOCK.get());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);

        if (slot == null || !slot.hasItem()) {
            return result;
        }

        ItemStack stack = slot.getItem();
        result = stack.copy();

        // A backpack slot moves its stack into the player slots, filling from the last slot
        // backward, so the hotbar is tried first. A player slot moves into the backpack slots
        // unless it holds a backpack, which is refused.
        if (index < BackpackItemHandler.SLOT_COUNT) {
            if (!this.moveItemStackTo(stack, BackpackItemHandler.SLOT_COUNT, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.is(BlitzMod.LEATHER_BACKPACK.get())) {
            return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, BackpackItemHandler.SLOT_COUNT, false)) {
            return ItemStack.EMPTY;
        }

        // moveItemStackTo shrinks the stack in place. If it is used up, the slot is cleared;
        // otherwise the slot is marked changed so the remaining count is kept. The returned copy
        // shows the stack as it was before the move.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        return result;
    }

}
