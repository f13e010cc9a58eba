/*
 * Builds the Calibell container on top of MachineMenu: one output slot whose predicate refuses
 * every stack, then the player inventory. The client constructor reads the block position from the
 * buffer and starts from 13 empty data slots that synced values fill. Side and redstone buttons
 * forward straight to the block entity.
 */
package com.lanbetec.blitz;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Slot 0 is the ice output (take only). Data as CalibellBlockEntity.dataAccess: water at 4-5,
 * sides at 6-11, redstone at 12.
 */
public class CalibellMenu extends MachineMenu<CalibellBlockEntity> {
    public CalibellMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        this(id, playerInventory, (CalibellBlockEntity) playerInventory.player.level().getBlockEntity(buffer.readBlockPos()),
                new SimpleContainerData(13));
    }

    public CalibellMenu(int id, Inventory playerInventory, CalibellBlockEntity calibell, ContainerData data) {
        super(BlitzMod.CALIBELL_MENU.get(), id, calibell, data, 6);
        addMachineSlot(calibell.inventory, CalibellBlockEntity.SLOT_OUTPUT, 104, 32, stack -> false);
        addPlayerInventory(playerInventory);
    }

    public int getWaterAmount() {
        // Indices 4 and 5 must stay in step with the order in CalibellBlockEntity.dataAccess, or
        // the screen shows the wrong values.
        return data.get(4);
    }

    public int getWaterCapacity() {
        return data.get(5);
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
