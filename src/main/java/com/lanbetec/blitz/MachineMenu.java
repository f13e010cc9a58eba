package com.lanbetec.blitz;

import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Menu shared by the side-configurable machines. Every machine's data starts with energy,
 * capacity, progress and max progress (0-3); the six side ids follow in SideConfigState.DATA_ORDER
 * from sideDataStart, and the redstone flag right after them. Machine slots come first, then the
 * player inventory, which quickMoveStack relies on.
 */
abstract class MachineMenu<E extends BlockEntity> extends AbstractContainerMenu implements SideConfigMenuAccess {
    protected final E blockEntity;
    protected final ContainerData data;
    private final int sideDataStart;
    private int machineSlotCount = 0;

    protected MachineMenu(MenuType<?> type, int id, E blockEntity, ContainerData data, int sideDataStart) {
        super(type, id);
        this.blockEntity = blockEntity;
        this.data = data;
        this.sideDataStart = sideDataStart;
        // On the server the data is the block entity's live view; on the client a plain copy that
        // the sync fills in.
        addDataSlots(data);
    }

    protected void addMachineSlot(IItemHandler handler, int slot, int x, int y, Predicate<ItemStack> mayPlace) {
        addSlot(new SlotItemHandler(handler, slot, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return mayPlace.test(stack);
            }
        });
        machineSlotCount++;
    }

    /**
     * The usual layout under a 176 x 166 screen: three rows at y 84 and the hotbar at y 142.
     */
    protected void addPlayerInventory(Inventory playerInventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, 8 + column * 18, 142));
        }
    }

    public int getEnergy() {
        return data.get(0);
    }

    public int getMaxEnergy() {
        return data.get(1);
    }

    public int getProgress() {
        return data.get(2);
    }

    public int getMaxProgress() {
        return data.get(3);
    }

    @Override
    public int getSideModeId(Direction side) {
        return data.get(sideDataStart + SideConfigState.getDataIndex(side));
    }

    @Override
    public boolean isSideConfigurable(Direction side) {
        // The machines leave every face but the front configurable.
        return side != getFrontDirection();
    }

    @Override
    public Direction getFrontDirection() {
        return blockEntity.getBlockState().getValue(MachineBlock.FACING);
    }

    @Override
    public boolean requiresRedstoneSignal() {
        return data.get(sideDataStart + SideConfigState.DATA_ORDER.length) != 0;
    }

    protected abstract void cycleSideMode(Direction direction);

    protected abstract void toggleRedstoneControl();

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Ids 0-5 are the faces' data indices sent by ConfigurableMachineScreen.
        if (id >= 0 && id < SideConfigState.DATA_ORDER.length) {
            cycleSideMode(SideConfigState.DATA_ORDER[id]);
            return true;
        }
        if (id == SideConfigState.REDSTONE_CONTROL_BUTTON) {
            toggleRedstoneControl();
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()), player,
                blockEntity.getBlockState().getBlock());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        // Machine slots empty into the player inventory; player items go to the first machine
        // slot whose mayPlace takes them, so output slots never receive any.
        if (index < machineSlotCount) {
            if (!moveItemStackTo(stack, machineSlotCount, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, machineSlotCount, false)) {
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
