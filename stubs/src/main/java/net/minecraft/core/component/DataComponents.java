// Stand-in for net.minecraft.core.component.DataComponents (Minecraft): the vanilla item component types the mod and host use.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;

public class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            DataComponentType.<CustomData>builder().persistent(CustomData.CODEC).build());
    /**
     * Codec.INT here accepts any integer. Minecraft limits max stack size to 1..99, max damage to
     * values above zero and damage to zero or more.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage",
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    public static final DataComponentType<Integer> DAMAGE = register("damage",
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            DataComponentType.<Component>builder().persistent(componentCodec()).build());
    public static final DataComponentType<ItemContainerContents> CONTAINER = register("container",
            DataComponentType.<ItemContainerContents>builder().persistent(ItemContainerContents.CODEC).build());
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = register("block_entity_data",
            DataComponentType.<CustomData>builder().persistent(CustomData.CODEC).build());

    /**
     * Minecraft's codec keeps the whole styled component; this one keeps only getString, so styles
     * are lost.
     */
    private static Codec<Component> componentCodec() {
        // Names are kept as their resolved text.
        return Codec.STRING.xmap(text -> (Component) Component.literal(text), Component::getString);
    }

    private static <T> DataComponentType<T> register(String name, DataComponentType<T> type) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.fromNamespaceAndPath("minecraft", name), type);
    }
}
