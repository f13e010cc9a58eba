/*
 * Holds the contents of a backpack that has been placed as a block. The contents are copied in
 * from the item's container component by loadFromStack when the block is placed. They are saved
 * and loaded under the "inventory" tag and edited through a LeatherBackpackMenu opened on this
 * block. createDropStack puts them back into a new backpack item. Every slot edit marks the block
 * entity changed, so the next save includes it.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class LeatherBackpackBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * BackpackItemHandler.SLOT_COUNT slots, the menu's two rows of nine, as loadFromStack and
     * createDropStack read and write them.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(BackpackItemHandler.SLOT_COUNT) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Refuses backpack items, so a backpack cannot be stored inside another through this
            // handler; the menu's slots apply the same rule.
            return !stack.is(BlitzMod.LEATHER_BACKPACK.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Flags the block entity as needing a save; without this, edits made in the menu could
            // be missing from the saved data.
            setChanged();
        }
    };

    public LeatherBackpackBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlitzMod.LEATHER_BACKPACK_BLOCK_ENTITY.get(), pos, blockState);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    /**
     * The item's contents go into a list padded with empty stacks, so slots the component does not
     * fill are set to empty and earlier contents are overwritten. The given stack is only read;
     * shrinking it is the caller's job.
     */
    public void loadFromStack(ItemStack stack) {
        NonNullList<ItemStack> items = NonNullList.withSize(BackpackItemHandler.SLOT_COUNT, ItemStack.EMPTY);
        stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(items);
        for (int i = 0; i < BackpackItemHandler.SLOT_COUNT; i++) {
            inventory.setStackInSlot(i, items.get(i));
        }
    }

    /**
     * Each slot is copied, so the returned item does not share stack instances with this handler.
     * The handler itself is left unchanged.
     */
    public ItemStack createDropStack() {
        ItemStack stack = new ItemStack(BlitzMod.LEATHER_BACKPACK.get());
        NonNullList<ItemStack> items = NonNullList.withSize(BackpackItemHandler.SLOT_COUNT, ItemStack.EMPTY);
        for (int i = 0; i < BackpackItemHandler.SLOT_COUNT; i++) {
            items.set(i, inventory.getStackInSlot(i).copy());
        }
        stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
        return stack;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.leather_backpack");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // With a level, the menu's stillValid checks that a backpack block is still at this
        // position and that the player is within reach. With NULL access that check passes by
        // default.
        ContainerLevelAccess access = this.level == null ? ContainerLevelAccess.NULL : ContainerLevelAccess.create(this.level, this.worldPosition);
        return new LeatherBackpackMenu(containerId, playerInventory, inventory, access);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("inventory", inventory.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without "inventory" leaves the handler as it is, which is all empty for a new
        // block entity.
        if (tag.contains("inventory")) {
            inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        }
    }
}
