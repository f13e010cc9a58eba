/*
 * Builds the macerator's screen-side container on top of MachineMenu. Slots are added in a fixed
 * order, machine slots first and then the player inventory, which fixes the slot indices. Side and
 * redstone button presses are passed straight to the block entity.
 */
package com.lanbetec.blitz;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.neoforged.neoforge.capabilities.Capabilities;

/**
 * Slots: 0 energy item, 1 input, 2-5 output (take only). Data as MaceratorBlockEntity.dataAccess:
 * sides at 4-9, redstone at 10.
 */
public class MaceratorMenu extends MachineMenu<MaceratorBlockEntity> {
    public MaceratorMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        // The client constructor reads the block position the server wrote. Its 11 data ints match
        // indices 0 to 10.
        this(id, playerInventory, (MaceratorBlockEntity) playerInventory.player.level().getBlockEntity(buffer.readBlockPos()),
                new SimpleContainerData(11));
    }

    public MaceratorMenu(int id, Inventory playerInventory, MaceratorBlockEntity macerator, ContainerData data) {
        super(BlitzMod.MACERATOR_MENU.get(), id, macerator, data, 4);
        // Accepts only items with an energy storage capability.
        addMachineSlot(macerator.inventory, 0, 26, 53, stack -> stack.getCapability(Capabilities.EnergyStorage.ITEM) != null);
        addMachineSlot(macerator.inventory, 1, 50, 35, MaceratorBlockEntity::canProcess);
        // The outputs form a 2 x 2 block right of the arrow at (71, 34).
        for (int i = 0; i < 4; i++) {
            // The layout is two per row, 18 pixels apart. For example, i = 3 gives slot 5 at (111,
            // 44).
            addMachineSlot(macerator.inventory, 2 + i, 93 + (i % 2) * 18, 26 + (i / 2) * 18, stack -> false);
        }
        // Added last, so the player's slots come after the six machine slots.
        addPlayerInventory(playerInventory);
    }

    @Override
    protected void cycleSideMode(Direction direction) {
        blockEntity.cycleSideMode(direction);
    }

    @Override
    protected void toggleRedstoneControl() {
        blockEntity.toggleRedstoneControl();
    }
}
