// Stand-in for net.neoforged.neoforge.client.model.data.ModelData (NeoForge): an immutable property map for dynamic models.
package net.neoforged.neoforge.client.model.data;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class ModelData {
    public static final ModelData EMPTY = builder().build();
    private final Map<ModelProperty<?>, Object> properties;

    private ModelData(Map<ModelProperty<?>, Object> properties) {
        this.properties = properties;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(ModelProperty<T> property) {
        return (T) properties.get(property);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "ModelData" + properties.values();
    }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> properties = new IdentityHashMap<>();

        private Builder() {
        }

        /**
         * Stores any value unchecked, while NeoForge's builder first tests it against the
         * property's predicate and throws if it is refused.
         */
        public <T> Builder with(ModelProperty<T> property, T value) {
            properties.put(property, value);
            return this;
        }

        public ModelData build() {
            return new ModelData(Collections.unmodifiableMap(new IdentityHashMap<>(properties)));
        }
    }
}
