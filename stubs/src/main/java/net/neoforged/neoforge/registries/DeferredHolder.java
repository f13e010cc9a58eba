// Stand-in for net.neoforged.neoforge.registries.DeferredHolder (NeoForge): a registry entry by key, bound when its RegisterEvent registers it.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) {
            Registry<R> registry = NeoForgeRegistries.find(ResourceKey.<R>createRegistryKey(key.registry()));
            if (!registry.containsKey(key.location())) {
                // NeoForge reports an unbound holder with a NullPointerException carrying this
                // message, not an IllegalStateException.
                throw new IllegalStateException("Trying to access unbound value: " + key);
            }
            value = (T) registry.get(key.location());
        }
        return value;
    }

    void bind(T value) {
        this.value = value;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
