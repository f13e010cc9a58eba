// Stand-in for net.minecraft.world.inventory.ContainerListener (Minecraft): told by broadcastChanges about changed slots and data.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slotIndex, ItemStack stack);

    void dataChanged(AbstractContainerMenu menu, int dataSlotIndex, int value);
}
