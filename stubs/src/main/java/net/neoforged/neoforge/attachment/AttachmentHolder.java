// Stand-in for net.neoforged.neoforge.attachment.AttachmentHolder (NeoForge): per-object attachment values, saved and loaded through their codecs.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.jetbrains.annotations.Nullable;

/**
 * Stores one value per attachment type, keyed by identity, and getData creates the default on
 * first read and keeps it. That default comes from a plain supplier, while NeoForge passes the
 * holder to it.
 */
public abstract class AttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";

    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        T value = (T) attachments.get(type);
        if (value == null) {
            value = type.defaultValueSupplier.get();
            attachments.put(type, value);
        }
        return value;
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    /** Stores the value; returns the previous one (or null). */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T setData(AttachmentType<T> type, T data) {
        if (data == null) {
            throw new NullPointerException("Attachment data may not be null");
        }
        return (T) attachments.put(type, data);
    }

    @Nullable
    public <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    /** Writes every present attachment that has a codec, keyed by its registry id; null if there is none. */
    @Nullable
    public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            Tag encoded = encode(entry.getKey(), entry.getValue(), provider);
            if (encoded == null) {
                continue;
            }
            if (tag == null) {
                tag = new CompoundTag();
            }
            tag.put(idOf(entry.getKey()).toString(), encoded);
        }
        return tag;
    }

    /** Reads attachments written by serializeAttachments; unknown ids are skipped. */
    public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            if (id == null || !NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(id)) {
                continue;
            }
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            Object value = decode(type, tag.get(key), provider);
            if (value != null) {
                attachments.put(type, value);
            }
        }
    }

    private static ResourceLocation idOf(AttachmentType<?> type) {
        ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
        if (id == null) {
            throw new IllegalStateException("Attachment type is not registered");
        }
        return id;
    }

    /**
     * encode and decode never use the provider and run on plain NbtOps, whereas NeoForge uses the
     * provider's serialization context, so here a codec gets no registry lookup.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    private static <T> Tag encode(AttachmentType<T> type, Object value, HolderLookup.Provider provider) {
        Codec<T> codec = type.codec;
        if (codec == null) {
            return null;
        }
        return codec.encodeStart(NbtOps.INSTANCE, (T) value)
                .getOrThrow(message -> new IllegalStateException("Cannot save attachment " + idOf(type) + ": " + message));
    }

    @Nullable
    private static <T> T decode(AttachmentType<T> type, Tag tag, HolderLookup.Provider provider) {
        Codec<T> codec = type.codec;
        if (codec == null) {
            return null;
        }
        return codec.parse(NbtOps.INSTANCE, tag).result().orElse(null);
    }
}
