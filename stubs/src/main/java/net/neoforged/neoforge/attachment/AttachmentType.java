// Stand-in for net.neoforged.neoforge.attachment.AttachmentType (NeoForge): default value, optional codec and copy-on-death flag of a data attachment.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

/**
 * A codec is the only kind of serializer here, and the default value comes from a supplier;
 * NeoForge also accepts other attachment serializers and builds the default from the holder.
 */
public final class AttachmentType<T> {
    final Supplier<T> defaultValueSupplier;
    @Nullable
    final Codec<T> codec;
    final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValueSupplier = builder.defaultValueSupplier;
        this.codec = builder.codec;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(defaultValueSupplier);
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValueSupplier;
        @Nullable
        private Codec<T> codec;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValueSupplier) {
            this.defaultValueSupplier = defaultValueSupplier;
        }

        public Builder<T> serialize(Codec<T> codec) {
            if (this.codec != null) {
                throw new IllegalStateException("Serializer already set");
            }
            this.codec = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            if (codec == null) {
                throw new IllegalStateException("copyOnDeath requires a serializer");
            }
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
