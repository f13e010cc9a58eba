// Stand-in for net.minecraft.world.level.storage.loot.LootParams (Minecraft): only its Builder, the values a block's drops are worked out from.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import org.jetbrains.annotations.Nullable;

public class LootParams {
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }

        /** A null value leaves the parameter out. */
        public <T> Builder withOptionalParameter(LootContextParam<T> param, @Nullable T value) {
            if (value == null) {
                params.remove(param);
            } else {
                params.put(param, value);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> @Nullable T getOptionalParameter(LootContextParam<T> param) {
            return (T) params.get(param);
        }
    }
}
