// Stand-in for net.neoforged.neoforge.capabilities.ItemCapability (NeoForge): a named item capability and the providers registered per item.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * create returns a new instance on each call and ignores the type and context classes, whereas
 * NeoForge returns the one capability registered under that name.
 */
public final class ItemCapability<T, C> {
    private final ResourceLocation name;
    private final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> providers = new HashMap<>();

    private ItemCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
    }

    public static <T, C> ItemCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new ItemCapability<>(name, typeClass, contextClass);
    }

    public static <T> ItemCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Void.class);
    }

    void addProvider(Item item, ICapabilityProvider<ItemStack, C, T> provider) {
        providers.computeIfAbsent(item, i -> new ArrayList<>()).add(provider);
    }

    /** Asks the providers registered for the stack's item; an empty stack has no capabilities. */
    @Nullable
    public T getCapability(ItemStack stack, C context) {
        if (stack.isEmpty()) {
            return null;
        }
        List<ICapabilityProvider<ItemStack, C, T>> forItem = providers.get(stack.getItem());
        if (forItem == null) {
            return null;
        }
        for (ICapabilityProvider<ItemStack, C, T> provider : forItem) {
            T result = provider.getCapability(stack, context);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "ItemCapability[" + name + "]";
    }
}
