/*
 * Builds the electric furnace menu. The client constructor reads the block position from the
 * buffer and starts with a blank 12-int data array, while the server passes the live entity and
 * its dataAccess. The furnace slots come before the player inventory, and side and redstone
 * actions are forwarded to the entity.
 */
package com.lanbetec.blitz;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Slots: 0 input (smeltable only), 1 output (take only). Data as
 * ElectricFurnaceBlockEntity.dataAccess: heat at 4, sides at 5-10, redstone at 11.
 */
public class ElectricFurnaceMenu extends MachineMenu<ElectricFurnaceBlockEntity> {
    public ElectricFurnaceMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(id, playerInventory, (ElectricFurnaceBlockEntity) playerInventory.player.level().getBlockEntity(buffer.readBlockPos()),
                new SimpleContainerData(12));
    }

    public ElectricFurnaceMenu(int id, Inventory playerInventory, ElectricFurnaceBlockEntity furnace, ContainerData data) {
        super(BlitzMod.ELECTRIC_FURNACE_MENU.get(), id, furnace, data, 5);
        // Input and output sit either side of the progress bar at (85, 32).
        addMachineSlot(furnace.inventory, ElectricFurnaceBlockEntity.SLOT_INPUT, 64, 33, furnace::canSmelt);
        // The predicate rejects every stack, so players can only take from the output slot.
        addMachineSlot(furnace.inventory, ElectricFurnaceBlockEntity.SLOT_OUTPUT, 100, 33, stack -> false);
        addPlayerInventory(playerInventory);
    }

    public int getHeat() {
        // Index 4 holds meltdownHeat in the entity's dataAccess layout.
        return data.get(4);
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
