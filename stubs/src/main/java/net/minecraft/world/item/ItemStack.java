// Stand-in for net.minecraft.world.item.ItemStack (Minecraft): item, count and a component patch over the item's prototype; NBT/codec save and load.
package net.minecraft.world.item;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.ItemCapability;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new LinkedHashMap<>());

    /** Component patch: "ns:id" -> value for set components, "!ns:id" -> {} for removed prototype components. */
    private static final Codec<Map<DataComponentType<?>, Optional<Object>>> PATCH_CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(Map<DataComponentType<?>, Optional<Object>> patch, DynamicOps<T> ops, T prefix) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<Object>> e : patch.entrySet()) {
                DataComponentType<Object> type = (DataComponentType<Object>) e.getKey();
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (id == null || type.codec() == null) {
                    continue;
                }
                if (e.getValue().isEmpty()) {
                    out.put("!" + id, ops.emptyMap());
                } else {
                    DataResult<T> value = type.codec().encodeStart(ops, e.getValue().get());
                    if (value.isError()) {
                        return DataResult.error(() -> "Component " + id + ": " + value.error().get().message());
                    }
                    out.put(id.toString(), value.getOrThrow());
                }
            }
            return DataResult.success(ops.createMap(out));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<Pair<Map<DataComponentType<?>, Optional<Object>>, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(entries -> {
                Map<DataComponentType<?>, Optional<Object>> patch = new LinkedHashMap<>();
                for (Map.Entry<String, T> e : entries.entrySet()) {
                    boolean removed = e.getKey().startsWith("!");
                    ResourceLocation id = ResourceLocation.tryParse(removed ? e.getKey().substring(1) : e.getKey());
                    DataComponentType<Object> type = id == null ? null : (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
                    if (type == null || type.codec() == null) {
                        return DataResult.error(() -> "Unknown component " + e.getKey());
                    }
                    if (removed) {
                        patch.put(type, Optional.empty());
                    } else {
                        DataResult<Object> value = type.codec().parse(ops, e.getValue());
                        if (value.isError()) {
                            return DataResult.error(() -> "Component " + id + ": " + value.error().get().message());
                        }
                        patch.put(type, Optional.of(value.getOrThrow()));
                    }
                }
                return DataResult.success(Pair.of(patch, ops.empty()));
            });
        }
    };

    /** A non-empty stack as {id, count, components}. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            if (stack.isEmpty()) {
                return DataResult.error(() -> "Empty ItemStack");
            }
            Map<String, T> out = new LinkedHashMap<>();
            out.put("id", ops.createString(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()))));
            out.put("count", ops.createInt(stack.count));
            if (!stack.patch.isEmpty()) {
                DataResult<T> components = PATCH_CODEC.encodeStart(ops, stack.patch);
                if (components.isError()) {
                    return components;
                }
                out.put("components", components.getOrThrow());
            }
            return DataResult.success(ops.createMap(out));
        }

        @Override
        public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T idValue = map.get("id");
                if (idValue == null) {
                    return DataResult.error(() -> "No key id in " + map);
                }
                DataResult<String> idString = ops.getStringValue(idValue);
                if (idString.isError()) {
                    return DataResult.error(() -> "id: " + idString.error().get().message());
                }
                ResourceLocation id = ResourceLocation.tryParse(idString.getOrThrow());
                if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                    return DataResult.error(() -> "Unknown item " + idString.getOrThrow());
                }
                Item item = BuiltInRegistries.ITEM.get(id);
                int count = 1;
                T countValue = map.get("count");
                if (countValue != null) {
                    DataResult<Number> number = ops.getNumberValue(countValue);
                    if (number.isError()) {
                        return DataResult.error(() -> "count: " + number.error().get().message());
                    }
                    // Any count is accepted here, so counts above 99 load, unlike Minecraft, whose
                    // codec limits count to 1–99. Zero or less still fails below as an empty
                    // stack.
                    count = number.getOrThrow().intValue();
                }
                Map<DataComponentType<?>, Optional<Object>> patch = new LinkedHashMap<>();
                T components = map.get("components");
                if (components != null) {
                    DataResult<Map<DataComponentType<?>, Optional<Object>>> parsed = PATCH_CODEC.parse(ops, components);
                    if (parsed.isError()) {
                        return DataResult.error(() -> "components: " + parsed.error().get().message());
                    }
                    patch.putAll(parsed.getOrThrow());
                }
                // Entries that only repeat the item's prototype are not part of the patch.
                patch.entrySet().removeIf(entry -> entry.getValue().isPresent()
                        ? Objects.equals(entry.getValue().get(), item.components().get(entry.getKey()))
                        : !item.components().has(entry.getKey()));
                ItemStack stack = new ItemStack(item, count, patch);
                if (stack.isEmpty()) {
                    return DataResult.error(() -> "Empty ItemStack " + idString.getOrThrow());
                }
                return DataResult.success(Pair.of(stack, ops.empty()));
            });
        }
    };

    /** Like CODEC, but the empty stack is written as an empty map and read back from one. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            return stack.isEmpty() ? DataResult.success(ops.emptyMap()) : CODEC.encode(stack, ops, prefix);
        }

        @Override
        public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> map = ops.getMap(input);
            if (map.isSuccess() && map.getOrThrow().isEmpty()) {
                return DataResult.success(Pair.of(ItemStack.EMPTY, ops.empty()));
            }
            return CODEC.decode(ops, input);
        }
    };

    /** Stacks travel as their NBT form (the empty stack as an empty tag). */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> buf.writeNbt(stack.saveOptional(buf.registryAccess())),
            buf -> parseOptional(buf.registryAccess(), buf.readNbt()));
    /**
     * Both stream codecs send the stack as an NBT tag, unlike Minecraft, which writes count, item
     * and component patch in binary. An empty stack here throws IllegalArgumentException, where
     * Minecraft throws EncoderException or DecoderException.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                if (stack.isEmpty()) {
                    throw new IllegalArgumentException("Empty ItemStack not allowed");
                }
                OPTIONAL_STREAM_CODEC.encode(buf, stack);
            },
            buf -> {
                ItemStack stack = OPTIONAL_STREAM_CODEC.decode(buf);
                if (stack.isEmpty()) {
                    throw new IllegalArgumentException("Empty ItemStack not allowed");
                }
                return stack;
            });

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Optional<Object>> patch;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, new LinkedHashMap<>());
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Optional<Object>> patch) {
        this.item = item;
        this.count = count;
        this.patch = patch;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return TagLoader.isIn(tag, getItem());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player) || !player.hasInfiniteMaterials()) {
            shrink(amount);
        }
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        return new ItemStack(item, count, new LinkedHashMap<>(patch));
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    // Components: the patch wins over the item's prototype.

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<Object> patched = patch.get(type);
        if (patched != null) {
            return (T) patched.orElse(null);
        }
        return item == null ? null : item.components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (item == null) {
            return null;
        }
        T previous = this.<T>getUnchecked(type);
        Object prototype = item.components().get(type);
        if (Objects.equals(prototype, value)) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.ofNullable(value));
        }
        return previous;
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        if (item == null) {
            return null;
        }
        T previous = get(type);
        if (item.components().has(type)) {
            patch.put(type, Optional.empty());
        } else {
            patch.remove(type);
        }
        return previous;
    }

    @SuppressWarnings("unchecked")
    private <T> T getUnchecked(DataComponentType<?> type) {
        return (T) get(type);
    }

    // Size and durability.

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    /**
     * The UNBREAKABLE component is not checked here, unlike Minecraft, where an unbreakable stack
     * is not damageable, so hurtAndBreak leaves it alone.
     */
    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Mth.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Mth.clamp(damage, 0, getMaxDamage()));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public void hurtAndBreak(int amount, ServerLevel level, @Nullable LivingEntity entity, Consumer<Item> onBreak) {
        if (!isDamageableItem() || amount <= 0) {
            return;
        }
        if (entity instanceof Player player && player.hasInfiniteMaterials()) {
            return;
        }
        // The amount is applied as given, unlike Minecraft: no enchantment such as Unbreaking
        // reduces it, and no durability-change advancement trigger fires for the player.
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (entity.level() instanceof ServerLevel serverLevel) {
            hurtAndBreak(amount, serverLevel, entity, broken -> entity.onEquippedItemBroken(broken, slot));
        }
    }

    // Item behaviour.

    public InteractionResult useOn(UseOnContext context) {
        // Goes straight to the item, unlike Minecraft, which first refuses adventure-mode use on
        // blocks the stack may not be placed on and then awards the item-used stat.
        return getItem().useOn(context);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** The hover text: the name, then the item's own lines. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        // Only the name and the item's own lines are listed, and player is unused. Minecraft also
        // adds lines such as enchantments and attribute modifiers, and for advanced tooltips the
        // durability and item id.
        List<Component> lines = new ArrayList<>(List.of(getHoverName()));
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    public boolean isBarVisible() {
        return getItem().isBarVisible(this);
    }

    public int getBarWidth() {
        return getItem().getBarWidth(this);
    }

    public int getBarColor() {
        return getItem().getBarColor(this);
    }

    @Nullable
    public <T> T getCapability(ItemCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    // Comparison.

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) {
            return false;
        }
        if (a.isEmpty() && b.isEmpty()) {
            return true;
        }
        return a.patch.equals(b.patch);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) {
            return true;
        }
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static int hashItemAndComponents(@Nullable ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return 0;
        }
        return 31 * stack.getItem().hashCode() + stack.patch.hashCode();
    }

    // Saving.

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        // The registries argument is ignored and plain NbtOps is used, unlike Minecraft, which
        // encodes through registry-aware ops; parse below does the same.
        return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        return isEmpty() ? new CompoundTag() : save(registries);
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // A tag that fails to load gives an empty Optional with nothing logged, unlike Minecraft,
        // which logs the error.
        return CODEC.parse(NbtOps.INSTANCE, tag).result();
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
