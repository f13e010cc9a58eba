// Stand-in for net.minecraft.core.component.DataComponentType (Minecraft): a typed key for item data, with its codecs.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.jetbrains.annotations.Nullable;

public interface DataComponentType<T> {
    @Nullable
    Codec<T> codec();

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        /**
         * The stream codec is dropped here. Minecraft's built type keeps one, derived from the
         * persistent codec when none was given.
         */
        public DataComponentType<T> build() {
            Codec<T> c = codec;
            return new DataComponentType<T>() {
                @Override
                public Codec<T> codec() {
                    return c;
                }

                @Override
                public String toString() {
                    return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
                }
            };
        }
    }
}
