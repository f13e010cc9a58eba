/*
 * Runs a four-slot grinder that turns one input item into a recipe's output while slot 1 holds one
 * of four spring items that still has durability left. Each server tick, serverTick checks the
 * spring, the input, the recipe and the free room in slots 2 and 3, and any failure resets
 * progress to 0. When progress reaches maxProgress, craftItem takes one input, wears the spring
 * and splits the output across the two output slots. progress and maxProgress reach the menu
 * through dataAccess. Only the items and progress are written to NBT.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class MortarBlockEntity extends BlockEntity implements MenuProvider {

    // 0=input, 1=spring, 2=output main, 3=output extra
    public final SimpleContainer inventory = new SimpleContainer(4);

    /**
     * Number of qualifying ticks so far. It is reset to 0 whenever a check fails, so taking out
     * the input or spring throws away partial work.
     */
    private int progress = 0;
    /**
     * Ticks needed per item. It is never saved, so a reload brings back 100 unless dataAccess.set
     * has changed it.
     */
    private int maxProgress = 100;

    public MortarBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlitzMod.MORTAR_BLOCK_ENTITY.get(), pos, blockState);
    }

    /**
     * Index 0 is progress and index 1 is maxProgress. Any other index reads as 0 and ignores
     * writes, which is why getCount returns 2.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> progress = value;
                case 1 -> maxProgress = value;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    };

    /**
     * True only for a non-empty stack that has a recipe, the same lookup serverTick uses.
     */
    public static boolean canProcess(ItemStack stack) {
        return !stack.isEmpty()
                && BlitzProcessingRecipes.find(stack) != null;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.mortar");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new MortarMenu(containerId, playerInventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, inventory.getItems(), registries);
        tag.putInt("progress", progress);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // loadAllItems fills only the slots listed in the tag. Clearing first keeps slots that
        // were empty at save time from holding on to old stacks. A tag without "Items" leaves the
        // inventory as it is.
        if (tag.contains("Items", Tag.TAG_LIST)) {
            inventory.clearContent();
            ContainerHelper.loadAllItems(tag, inventory.getItems(), registries);
        }
        // getInt gives 0 when the key is missing.
        progress = tag.getInt("progress");
    }

    public void serverTick() {
        ItemStack spring = inventory.getItem(1);

        // A damage value below the maximum means at least one use is left. A spring at full damage
        // stops the machine.
        boolean hasValidSpring =
                (
                        spring.is(BlitzMod.COPPER_SPRING.get())
                                || spring.is(BlitzMod.GOLD_SPRING.get())
                                || spring.is(BlitzMod.TIN_SPRING.get())
                                || spring.is(BlitzMod.IRON_SPRING.get())
                )
                        && spring.getDamageValue() < spring.getMaxDamage();

        if (!hasValidSpring) {
            progress = 0;
            return;
        }

        ItemStack input = inventory.getItem(0);
        if (input.isEmpty()) {
            progress = 0;
            return;
        }

        BlitzProcessingRecipe recipe = BlitzProcessingRecipes.find(input);
        if (recipe == null) {
            progress = 0;
            return;
        }

        // The output stack is rebuilt every tick and is used both for the room check and for
        // crafting.
        ItemStack outputStack = recipe.createMortarOutput();

        // Slots 2 and 3 together need room for the whole output, so none of it is lost.
        if (roomInSlot(2, outputStack) + roomInSlot(3, outputStack) < outputStack.getCount()) {
            progress = 0;
            return;
        }

        // With maxProgress at 100, the craft happens on the 100th straight tick that passes every
        // check.
        progress++;

        if (progress >= maxProgress) {
            craftItem(input, outputStack);
            progress = 0;
        }
    }

    private boolean canInsertIntoSlot(int slotIndex, ItemStack outputStack) {
        return roomInSlot(slotIndex, outputStack) > 0;
    }

    /**
     * An empty slot offers the output's full stack size. A slot with the same item and components
     * offers its remaining space. Any other item offers 0. For example, 60 of a 64-stack leaves
     * room for 4.
     */
    private int roomInSlot(int slotIndex, ItemStack outputStack) {
        ItemStack outputSlot = inventory.getItem(slotIndex);
        if (outputSlot.isEmpty()) {
            return outputStack.getMaxStackSize();
        }
        return ItemStack.isSameItemSameComponents(outputSlot, outputStack) ? outputSlot.getMaxStackSize() - outputSlot.getCount() : 0;
    }

    private void craftItem(ItemStack input, ItemStack outputStack) {
        input.shrink(1);

        ItemStack spring = inventory.getItem(1);
        if (spring.isDamageableItem()) {
            // Each craft adds 2 damage, capped at the maximum. A spring at max minus 1 reaches the
            // maximum and then fails the spring check.
            int newDamage = Math.min(spring.getDamageValue() + 2, spring.getMaxDamage());
            spring.setDamageValue(newDamage);
        }

        int toGive = outputStack.getCount();

        // Slot 2 is filled first, up to its free space. For example, an output of 3 with slot 2 at
        // 62/64 puts 2 in slot 2 and leaves 1 for slot 3.
        if (canInsertIntoSlot(2, outputStack)) {
            int canTake = outputStack.getMaxStackSize() - inventory.getItem(2).getCount();
            int amount = Math.min(canTake, toGive);

            if (inventory.getItem(2).isEmpty()) {
                ItemStack stackToInsert = outputStack.copy();
                stackToInsert.setCount(amount);
                inventory.setItem(2, stackToInsert);
            } else {
                inventory.getItem(2).grow(amount);
            }

            toGive -= amount;
        }

        if (toGive > 0 && canInsertIntoSlot(3, outputStack)) {
            if (inventory.getItem(3).isEmpty()) {
                ItemStack stackToInsert = outputStack.copy();
                stackToInsert.setCount(toGive);
                inventory.setItem(3, stackToInsert);
            } else {
                // Growth of slot 3 is capped at its free space. The room check in serverTick
                // already made sure the whole output fits.
                inventory.getItem(3).grow(Math.min(toGive, outputStack.getMaxStackSize() - inventory.getItem(3).getCount()));
            }
        }

        // Marks the block entity dirty so the changed inventory is saved.
        setChanged();
    }
}
