package com.lanbetec.blitz;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Slot 0 is the battery the panel charges, then the player inventory (1-27) and hotbar (28-36).
 * Data as SolarPanelBlockEntity.dataAccess: 0 energy, 1 capacity, 2-7 side modes in
 * SideConfigState.DATA_ORDER, 8 redstone flag.
 */
public class SolarPanelMenu extends AbstractContainerMenu implements SideConfigMenuAccess {
    private static final int DATA_COUNT = 9;
    private static final int SIDE_DATA_START = 2;
    private static final int REDSTONE_DATA = 8;
    private static final int PANEL_SLOTS = 1;

    private final SolarPanelBlockEntity blockEntity;
    private final ContainerData data;

    public SolarPanelMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        // The client reads the position the server wrote in openMenu(be, pos); the data starts
        // empty and the menu sync fills it.
        this(id, playerInventory, (SolarPanelBlockEntity) playerInventory.player.level().getBlockEntity(buffer.readBlockPos()),
                new SimpleContainerData(DATA_COUNT));
    }

    public SolarPanelMenu(int id, Inventory playerInventory, SolarPanelBlockEntity blockEntity, ContainerData data) {
        super(BlitzMod.SOLAR_PANEL_MENU.get(), id);
        checkContainerDataCount(data, DATA_COUNT);
        this.blockEntity = blockEntity;
        this.data = data;

        // Only spring batteries: the panel charges nothing else.
        addSlot(new SlotItemHandler(blockEntity.inventory, 0, 80, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof SpringBatteryItem;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, 8 + column * 18, 142));
        }

        addDataSlots(data);
    }

    public int getEnergy() {
        return data.get(0);
    }

    public int getMaxEnergy() {
        return data.get(1);
    }

    @Override
    public int getSideModeId(Direction side) {
        return data.get(SIDE_DATA_START + SideConfigState.getDataIndex(side));
    }

    @Override
    public boolean isSideConfigurable(Direction side) {
        // Front and top are fixed (the top must see the sky).
        return blockEntity.isSideConfigurable(side);
    }

    @Override
    public Direction getFrontDirection() {
        return blockEntity.getBlockState().getValue(SolarPanelBlock.FACING);
    }

    @Override
    public boolean requiresRedstoneSignal() {
        return data.get(REDSTONE_DATA) != 0;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Ids 0-5 are the faces' data indices sent by ConfigurableMachineScreen, 200 the redstone
        // toggle.
        if (id >= 0 && id < SideConfigState.DATA_ORDER.length) {
            blockEntity.cycleSideMode(SideConfigState.DATA_ORDER[id]);
            return true;
        }
        if (id == SideConfigState.REDSTONE_CONTROL_BUTTON) {
            blockEntity.toggleRedstoneControl();
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()), player, BlitzMod.SOLAR_PANEL.get());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        // The battery goes back to the player (hotbar first); a player's battery goes into the
        // panel slot, which refuses anything else.
        if (index < PANEL_SLOTS) {
            if (!moveItemStackTo(stack, PANEL_SLOTS, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, PANEL_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }
}
