// Stand-in for net.neoforged.fml.ModContainer (FML): a loaded mod's id and the configs it registered.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final Map<ModConfig.Type, ModConfigSpec> configs = new LinkedHashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    /**
     * Only records the spec; unlike FML, no config file is created or loaded.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        if (configs.containsKey(type)) {
            throw new IllegalStateException("Config of type " + type + " already registered for " + modId);
        }
        configs.put(type, spec);
    }
}
