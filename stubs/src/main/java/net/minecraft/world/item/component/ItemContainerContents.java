// Stand-in for net.minecraft.world.item.component.ItemContainerContents (Minecraft): the stacks stored in an item, by slot.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    private record SlotEntry(int slot, ItemStack item) {
        /**
         * Slots are not limited to 0–255, nor the list to 256 entries, unlike Minecraft. A
         * negative slot throws in fromSlots instead of failing the decode.
         */
        static final Codec<SlotEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("slot").forGetter(SlotEntry::slot),
                ItemStack.CODEC.fieldOf("item").forGetter(SlotEntry::item)
        ).apply(instance, SlotEntry::new));
    }

    public static final Codec<ItemContainerContents> CODEC = SlotEntry.CODEC.listOf().xmap(
            ItemContainerContents::fromSlots, ItemContainerContents::asSlots);

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> stacks) {
        int last = stacks.size() - 1;
        while (last >= 0 && stacks.get(last).isEmpty()) {
            last--;
        }
        List<ItemStack> copy = new ArrayList<>();
        for (int i = 0; i <= last; i++) {
            copy.add(stacks.get(i).copy());
        }
        return copy.isEmpty() ? EMPTY : new ItemContainerContents(copy);
    }

    private static ItemContainerContents fromSlots(List<SlotEntry> entries) {
        int size = 0;
        for (SlotEntry entry : entries) {
            size = Math.max(size, entry.slot() + 1);
        }
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            stacks.add(ItemStack.EMPTY);
        }
        for (SlotEntry entry : entries) {
            stacks.set(entry.slot(), entry.item());
        }
        return fromItems(stacks);
    }

    private List<SlotEntry> asSlots() {
        List<SlotEntry> entries = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) {
                entries.add(new SlotEntry(i, items.get(i)));
            }
        }
        return entries;
    }

    public Iterable<ItemStack> nonEmptyItems() {
        return items.stream().filter(stack -> !stack.isEmpty()).toList();
    }

    public void copyInto(NonNullList<ItemStack> target) {
        for (int i = 0; i < target.size(); i++) {
            target.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemContainerContents contents) || contents.items.size() != items.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!ItemStack.matches(items.get(i), contents.items.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (ItemStack stack : items) {
            hash = hash * 31 + ItemStack.hashItemAndComponents(stack) + stack.getCount();
        }
        return hash;
    }
}
