// Stand-in for net.minecraft.world.inventory.Slot (Minecraft): one menu slot over a container index, with placement/pickup rules and screen position.
package net.minecraft.world.inventory;

import com.mojang.datafixers.util.Pair;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Behaves like Minecraft's Slot for getting, setting, taking and inserting stacks, with the same
 * checks in tryRemove and safeInsert, but lacks the real class's getContainerSlot, onQuickCraft
 * and checkTakeAchievements members.
 */
public class Slot {
    private final int slot;
    public final Container container;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void setByPlayer(ItemStack stack) {
        setByPlayer(stack, getItem());
    }

    public void setByPlayer(ItemStack newStack, ItemStack oldStack) {
        set(newStack);
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    @Nullable
    public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
        return null;
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean isActive() {
        return true;
    }

    public boolean allowModification(Player player) {
        return mayPickup(player) && mayPlace(getItem());
    }

    public Optional<ItemStack> tryRemove(int count, int decrement, Player player) {
        if (!mayPickup(player)) {
            return Optional.empty();
        }
        if (!allowModification(player) && decrement < getItem().getCount()) {
            return Optional.empty();
        }
        count = Math.min(count, decrement);
        ItemStack removed = remove(count);
        if (removed.isEmpty()) {
            return Optional.empty();
        }
        if (getItem().isEmpty()) {
            setByPlayer(ItemStack.EMPTY, removed);
        }
        return Optional.of(removed);
    }

    public ItemStack safeTake(int count, int decrement, Player player) {
        Optional<ItemStack> removed = tryRemove(count, decrement, player);
        removed.ifPresent(stack -> onTake(player, stack));
        return removed.orElse(ItemStack.EMPTY);
    }

    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.isEmpty() || !mayPlace(stack)) {
            return stack;
        }
        ItemStack present = getItem();
        int amount = Math.min(Math.min(increment, stack.getCount()), getMaxStackSize(stack) - present.getCount());
        if (amount <= 0) {
            return stack;
        }
        if (present.isEmpty()) {
            setByPlayer(stack.split(amount));
        } else if (ItemStack.isSameItemSameComponents(present, stack)) {
            stack.shrink(amount);
            present.grow(amount);
            setByPlayer(present);
        }
        return stack;
    }
}
