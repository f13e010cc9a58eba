// Stand-in for net.minecraft.world.item.crafting.Ingredient (Minecraft): a set of acceptable items, by item or by tag; JSON codec.
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    /** {"item": id}, {"tag": id}, or a list of those. */
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Ingredient ingredient, DynamicOps<T> ops, T prefix) {
            List<T> values = new ArrayList<>();
            for (Value value : ingredient.values) {
                Map<String, T> map = new LinkedHashMap<>();
                if (value.tag != null) {
                    map.put("tag", ops.createString(value.tag.location().toString()));
                } else {
                    map.put("item", ops.createString(String.valueOf(BuiltInRegistries.ITEM.getKey(value.stack.getItem()))));
                }
                values.add(ops.createMap(map));
            }
            return DataResult.success(values.size() == 1 ? values.get(0) : ops.createList(values.stream()));
        }

        @Override
        public <T> DataResult<Pair<Ingredient, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> single = ops.getMap(input);
            List<T> entries = new ArrayList<>();
            if (single.isSuccess()) {
                entries.add(input);
            } else {
                DataResult<Stream<T>> list = ops.getStream(input);
                if (list.isError()) {
                    return DataResult.error(() -> "Not an ingredient: " + input);
                }
                list.getOrThrow().forEach(entries::add);
            }
            List<Value> values = new ArrayList<>();
            for (T entry : entries) {
                DataResult<Map<String, T>> map = ops.getMap(entry);
                if (map.isError()) {
                    return DataResult.error(() -> "Not an ingredient entry: " + entry);
                }
                T item = map.getOrThrow().get("item");
                T tag = map.getOrThrow().get("tag");
                // If an entry has both "item" and "tag", the item wins here, whereas Minecraft's
                // ingredient codec rejects such an entry as ambiguous; any "type" key, which
                // NeoForge uses for custom ingredients, is ignored.
                T idValue = item != null ? item : tag;
                if (idValue == null) {
                    return DataResult.error(() -> "Ingredient entry needs item or tag: " + entry);
                }
                DataResult<String> idString = ops.getStringValue(idValue);
                ResourceLocation id = idString.isSuccess() ? ResourceLocation.tryParse(idString.getOrThrow()) : null;
                if (id == null) {
                    return DataResult.error(() -> "Bad id in ingredient: " + entry);
                }
                if (item != null) {
                    if (!BuiltInRegistries.ITEM.containsKey(id)) {
                        return DataResult.error(() -> "Unknown item " + id);
                    }
                    values.add(new Value(new ItemStack(BuiltInRegistries.ITEM.get(id)), null));
                } else {
                    values.add(new Value(null, TagKey.create(Registries.ITEM, id)));
                }
            }
            return DataResult.success(Pair.of(new Ingredient(values), ops.empty()));
        }
    };

    /** The expanded item list. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buf, ingredient) -> {
                ItemStack[] items = ingredient.getItems();
                buf.writeVarInt(items.length);
                for (ItemStack item : items) {
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, item);
                }
            },
            buf -> {
                int size = buf.readVarInt();
                List<ItemStack> items = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    items.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
                }
                return of(items.stream());
            });

    private record Value(@Nullable ItemStack stack, @Nullable TagKey<Item> tag) {
        List<ItemStack> items() {
            if (stack != null) {
                return List.of(stack);
            }
            List<ItemStack> out = new ArrayList<>();
            for (ResourceLocation id : TagLoader.ids(tag)) {
                if (BuiltInRegistries.ITEM.containsKey(id)) {
                    out.add(new ItemStack(BuiltInRegistries.ITEM.get(id)));
                }
            }
            return out;
        }
    }

    private final List<Value> values;
    @Nullable
    private ItemStack[] itemStacks;

    private Ingredient(List<Value> values) {
        this.values = values;
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items).map(ItemStack::new));
    }

    public static Ingredient of(Stream<ItemStack> stacks) {
        List<Value> values = new ArrayList<>();
        stacks.filter(stack -> !stack.isEmpty()).forEach(stack -> values.add(new Value(stack, null)));
        return values.isEmpty() ? EMPTY : new Ingredient(values);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(new Value(null, tag)));
    }

    public ItemStack[] getItems() {
        if (itemStacks == null) {
            List<ItemStack> out = new ArrayList<>();
            for (Value value : values) {
                out.addAll(value.items());
            }
            itemStacks = out.toArray(new ItemStack[0]);
        }
        return itemStacks;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (isEmpty()) {
            return stack.isEmpty();
        }
        for (Value value : values) {
            if (value.tag != null ? stack.is(value.tag) : stack.is(value.stack.getItem())) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public String toString() {
        List<String> names = new ArrayList<>();
        for (Value value : values) {
            names.add(value.tag != null ? "#" + value.tag.location() : String.valueOf(value.stack.getItem()));
        }
        return "Ingredient" + names;
    }
}
