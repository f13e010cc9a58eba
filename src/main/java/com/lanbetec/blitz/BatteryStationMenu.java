package com.lanbetec.blitz;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Slot 0 is the battery to charge, slot 1 the battery to drain, then the player inventory (2-28)
 * and hotbar (29-37). Data as BatteryStationBlockEntity.dataAccess: 0 energy, 1 capacity.
 */
public class BatteryStationMenu extends AbstractContainerMenu {
    private static final int DATA_COUNT = 2;
    private static final int STATION_SLOTS = 2;

    private final BatteryStationBlockEntity blockEntity;
    private final ContainerData data;

    public BatteryStationMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(id, playerInventory, (BatteryStationBlockEntity) playerInventory.player.level().getBlockEntity(buffer.readBlockPos()),
                new SimpleContainerData(DATA_COUNT));
    }

    public BatteryStationMenu(int id, Inventory playerInventory, BatteryStationBlockEntity blockEntity, ContainerData data) {
        super(BlitzMod.BATTERY_STATION_MENU.get(), id);
        checkContainerDataCount(data, DATA_COUNT);
        this.blockEntity = blockEntity;
        this.data = data;

        addSlot(new BatterySlot(blockEntity, 0, 44, 35));
        addSlot(new BatterySlot(blockEntity, 1, 116, 35));

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, 8 + column * 18, 142));
        }

        addDataSlots(new ShortSplitData(data));
    }

    public int getEnergy() {
        return data.get(0);
    }

    public int getMaxEnergy() {
        return data.get(1);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()), player, BlitzMod.BATTERY_STATION.get());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        // Station slots empty into the player inventory (hotbar first); a player's battery goes
        // to the charge slot first, then the drain slot.
        if (index < STATION_SLOTS) {
            if (!moveItemStackTo(stack, STATION_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, STATION_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }

    /**
     * Takes only items with an energy capability, which is all the station can charge or drain.
     */
    private static class BatterySlot extends SlotItemHandler {
        BatterySlot(BatteryStationBlockEntity blockEntity, int index, int x, int y) {
            super(blockEntity.inventory, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return stack.getCapability(Capabilities.EnergyStorage.ITEM) != null;
        }
    }

    /**
     * The buffer holds up to 4,000,000, but the game syncs each data slot as a short. So each
     * value travels in two synced slots, even index the low 16 bits and odd index the high 16
     * bits; a write (on the client) merges its half back into the value.
     */
    private record ShortSplitData(ContainerData values) implements ContainerData {
        @Override
        public int get(int index) {
            int value = values.get(index / 2);
            return (index % 2 == 0 ? value : value >>> 16) & 0xFFFF;
        }

        @Override
        public void set(int index, int half) {
            int value = values.get(index / 2);
            if (index % 2 == 0) {
                value = (value & 0xFFFF0000) | (half & 0xFFFF);
            } else {
                value = (value & 0x0000FFFF) | ((half & 0xFFFF) << 16);
            }
            values.set(index / 2, value);
        }

        @Override
        public int getCount() {
            return values.getCount() * 2;
        }
    }
}
