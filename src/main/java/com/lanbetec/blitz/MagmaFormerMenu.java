/*
 * Puts the coolant and output slots before the player inventory and adds getters for the magma
 * former's extra data slots. Its arrow buttons step the block entity's selected recipe, and the
 * side and redstone buttons are forwarded to the block entity's own methods.
 */
package com.lanbetec.blitz;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

/**
 * Slots: 0 coolant (ice only), 1 output (take only). Data as MagmaFormerBlockEntity.dataAccess:
 * tanks at 4-7, heat 8, selected recipe 9, sides at 10-15, redstone at 16.
 */
public class MagmaFormerMenu extends MachineMenu<MagmaFormerBlockEntity> {
    public MagmaFormerMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buffer) {
        // Client side: the position comes from the buffer written when the server opens the menu,
        // and 17 empty data slots (0-16) are filled in by sync.
        this(id, playerInventory, (MagmaFormerBlockEntity) playerInventory.player.level().getBlockEntity(buffer.readBlockPos()),
                new SimpleContainerData(17));
    }

    public MagmaFormerMenu(int id, Inventory playerInventory, MagmaFormerBlockEntity magmaFormer, ContainerData data) {
        // 10 is where the side ids begin, so the sides take 10-15 and the redstone flag takes 16.
        super(BlitzMod.MAGMA_FORMER_MENU.get(), id, magmaFormer, data, 10);
        addMachineSlot(magmaFormer.inventory, MagmaFormerBlockEntity.SLOT_COOLANT, 56, 45, MagmaFormerBlockEntity::isCoolingItem);
        addMachineSlot(magmaFormer.inventory, MagmaFormerBlockEntity.SLOT_OUTPUT, 104, 40, stack -> false);
        addPlayerInventory(playerInventory);
    }

    public int getWaterAmount() {
        return data.get(4);
    }

    public int getWaterCapacity() {
        return data.get(5);
    }

    public int getLavaAmount() {
        return data.get(6);
    }

    public int getLavaCapacity() {
        return data.get(7);
    }

    public int getHeat() {
        return data.get(8);
    }

    public ItemStack getSelectedOutput() {
        // Only the recipe index is synced, and the client turns it into the displayed stack.
        return MagmaFormerBlockEntity.getRecipeOutput(data.get(9));
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // 100 and 101 are the screen's previous and next arrows.
        if (id == 100 || id == 101) {
            // 100 steps back by one and 101 forward. These ids are checked before super, so they
            // never reach the side-mode or redstone handling.
            blockEntity.cycleSelectedRecipe(id == 100 ? -1 : 1);
            return true;
        }
        return super.clickMenuButton(player, id);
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
