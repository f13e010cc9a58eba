/*
 * Builds the container menu for a spring winder: one slot backed by the block entity's item
 * handler, followed by the player's 27 main inventory slots and 9 hotbar slots. The buffer
 * constructor reads the winder's position from the open request and finds the block entity in the
 * player's own level. It then hands off to the second constructor, so both sides build the same
 * slot order. stillValid and quickMoveStack rely on the winder slot being index 0.
 */
package com.lanbetec.blitz;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Slot 0 holds the spring (the handler takes only the four springs), then the player inventory
 * (1-27) and hotbar (28-36).
 */
public class SpringWinderMenu extends AbstractContainerMenu {
    /**
     * Number of winder slots at the front of the slot list; quickMoveStack uses it to split winder
     * indices from player indices.
     */
    private static final int WINDER_SLOTS = 1;

    /**
     * Kept for the distance and block check in stillValid; the slot itself talks to the handler
     * directly.
     */
    private final SpringWinderBlockEntity blockEntity;

    public SpringWinderMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(id, playerInventory, (SpringWinderBlockEntity) playerInventory.player.level().getBlockEntity(buffer.readBlockPos()));
    }

    public SpringWinderMenu(int id, Inventory playerInventory, SpringWinderBlockEntity blockEntity) {
        super(BlitzMod.SPRING_WINDER_MENU.get(), id);
        this.blockEntity = blockEntity;

        // Handler slot 0, drawn at 80,35 in the screen texture.
        addSlot(new SlotItemHandler(blockEntity.getInventory(), 0, 80, 35));

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 are the three main rows, laid out 18 pixels apart; for
                // example, row 1, column 2 is inventory index 20, drawn at x 44, y 102.
                addSlot(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Inventory indices 0 to 8 are the hotbar, drawn as a separate row at y 142.
            addSlot(new Slot(playerInventory, column, 8 + column * 18, 142));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the block at the winder's position is no longer a spring winder or
        // the player is too far from it.
        return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()), player, BlitzMod.SPRING_WINDER.get());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        // The spring goes back to the player (hotbar first); a player's spring goes into the
        // winder, whose slot refuses anything else.
        if (index < WINDER_SLOTS) {
            // Reverse order fills from the last slot, the hotbar end, first.
            if (!moveItemStackTo(stack, WINDER_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, WINDER_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            // The whole stack moved, so the slot is cleared; otherwise setChanged records the
            // partial move.
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning the copy lets the caller repeat the quick move; ItemStack.EMPTY stops it.
        return result;
    }
}
