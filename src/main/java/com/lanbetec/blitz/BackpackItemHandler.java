/*
 * Keeps an 18-slot inventory mirrored in the CONTAINER data component of an owner stack. The
 * constructor fills the slots from the owner. After that, every slot change writes a copy of all
 * slots back to the owner and passes the owner to ownerSaver. While loading, the loading flag
 * blocks that write-back.
 */
package com.lanbetec.blitz;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.items.ItemStackHandler;

public class BackpackItemHandler extends ItemStackHandler {
    /**
     * Two rows of nine; this is also the size of the lists copied in and out of the component.
     */
    public static final int SLOT_COUNT = 9 * 2;

    private final Supplier<ItemStack> ownerSupplier;
    private final Consumer<ItemStack> ownerSaver;
    /**
     * True only while loadFromOwner fills slots, so the setStackInSlot calls there do not trigger
     * saves of half-loaded contents.
     */
    private boolean loading;

    public BackpackItemHandler(Supplier<ItemStack> ownerSupplier, Consumer<ItemStack> ownerSaver) {
        super(SLOT_COUNT);
        this.ownerSupplier = ownerSupplier;
        this.ownerSaver = ownerSaver;
        loadFromOwner();
    }

    private void loadFromOwner() {
        ItemStack owner = ownerSupplier.get();
        if (owner.isEmpty()) {
            return;
        }

        NonNullList<ItemStack> contents = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
        ItemContainerContents container = owner.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        // Slots the component does not cover stay ItemStack.EMPTY.
        container.copyInto(contents);

        loading = true;
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            setStackInSlot(slot, contents.get(slot));
        }
        loading = false;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // A leather backpack is refused in every slot, so one backpack cannot be stored inside
        // another.
        return !stack.is(BlitzMod.LEATHER_BACKPACK.get());
    }

    @Override
    protected void onContentsChanged(int slot) {
        if (loading) {
            return;
        }

        ItemStack owner = ownerSupplier.get();
        if (owner.isEmpty()) {
            return;
        }

        NonNullList<ItemStack> contents = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Each stack is copied so the stored component does not share stack objects with the
            // live slots.
            contents.set(i, getStackInSlot(i).copy());
        }

        owner.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(contents));
        ownerSaver.accept(owner);
    }
}
