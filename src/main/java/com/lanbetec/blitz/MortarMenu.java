/*
 * Builds a mortar menu on plain Slots over the mortar's container: four mortar slots, then 27
 * inventory and 9 hotbar slots, then two synced data values. The server constructor shares the
 * block entity's live data, while the client one reads the position from the buffer and gets a
 * blank copy that sync fills in. Shift-clicks move stacks between the mortar range and the player
 * range.
 */
package com.lanbetec.blitz;

import java.util.function.Predicate;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Slots: 0 input, 1 spring, 2-3 output (take only), then the player inventory. Data: 0 progress,
 * 1 max progress.
 */
public class MortarMenu extends AbstractContainerMenu {
    /**
     * The mortar's own slots come first, so menu indices 0-3 are the mortar and 4-39 the player.
     */
    private static final int MORTAR_SLOTS = 4;
    private final MortarBlockEntity mortar;
    private final ContainerData data;

    public MortarMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(id, playerInventory, (MortarBlockEntity) playerInventory.player.level().getBlockEntity(buffer.readBlockPos()),
                new SimpleContainerData(2));
    }

    public MortarMenu(int id, Inventory playerInventory, MortarBlockEntity mortar) {
        this(id, playerInventory, mortar, mortar.dataAccess);
    }

    private MortarMenu(int id, Inventory playerInventory, MortarBlockEntity mortar, ContainerData data) {
        super(BlitzMod.MORTAR_MENU.get(), id);
        this.mortar = mortar;
        this.data = data;

        addMortarSlot(0, 22, 35, MortarBlockEntity::canProcess);
        // The spring slot takes exactly the four spring items.
        addMortarSlot(1, 22, 17, stack -> stack.is(BlitzMod.COPPER_SPRING.get()) || stack.is(BlitzMod.GOLD_SPRING.get())
                || stack.is(BlitzMod.TIN_SPRING.get()) || stack.is(BlitzMod.IRON_SPRING.get()));
        // The outputs sit right of the arrow at (45, 34).
        addMortarSlot(2, 68, 35, stack -> false);
        addMortarSlot(3, 86, 35, stack -> false);

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Container index column + row * 9 + 9 skips the hotbar's 0-8; for example, row 1,
                // column 2 is index 20 at (44, 102).
                addSlot(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, 8 + column * 18, 142));
        }
        // Data slots are registered after the item slots, and their order does not affect slot
        // indices.
        addDataSlots(data);
    }

    private void addMortarSlot(int slot, int x, int y, Predicate<ItemStack> mayPlace) {
        addSlot(new Slot(mortar.inventory, slot, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return mayPlace.test(stack);
            }

            @Override
            public void setChanged() {
                super.setChanged();
                // The mortar's container has no listener, so the block entity is marked here or
                // the change would not be saved.
                mortar.setChanged();
            }
        });
    }

    public int getProgress() {
        return data.get(0);
    }

    public int getMaxProgress() {
        return data.get(1);
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the player is out of reach or the block at the mortar's position is
        // no longer the mortar.
        return stillValid(ContainerLevelAccess.create(mortar.getLevel(), mortar.getBlockPos()), player, BlitzMod.MORTAR.get());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        // Mortar slots empty into the player inventory; player items go to the input or spring
        // slot whose mayPlace takes them.
        if (index < MORTAR_SLOTS) {
            // true fills the player range from its end, so the hotbar is tried before the main
            // inventory.
            if (!moveItemStackTo(stack, MORTAR_SLOTS, slots.size(), true)) {
                // Returning EMPTY tells the caller that nothing moved, which ends the repeated
                // shift-click transfer.
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, MORTAR_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // The copy taken before the move is returned, which is the stack as it was in the slot.
        return result;
    }
}
