// Stand-in for net.neoforged.neoforge.registries.NeoForgeRegistries (NeoForge): the attachment type registry, added to the registry of registries.
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

public class NeoForgeRegistries {
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = addToRoot(new MappedRegistry<>(Keys.ATTACHMENT_TYPES));

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Registry<T> addToRoot(Registry<T> registry) {
        Registry.register((Registry) BuiltInRegistries.REGISTRY, registry.key().location(), registry);
        return registry;
    }

    /** Finds the registry for a key in BuiltInRegistries.REGISTRY (NeoForge's own registries included). */
    @SuppressWarnings("unchecked")
    static <T> Registry<T> find(ResourceKey<? extends Registry<T>> key) {
        if (key.location().getNamespace().equals("neoforge")) {
            // makes sure the NeoForge registries are in the registry of registries
            ATTACHMENT_TYPES.key();
        }
        if (!BuiltInRegistries.REGISTRY.containsKey(key.location())) {
            throw new IllegalStateException("No registry " + key.location());
        }
        return (Registry<T>) BuiltInRegistries.REGISTRY.get(key.location());
    }

    public static final class Keys {
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"));
    }
}
