// Stand-in for net.neoforged.neoforge.common.ModConfigSpec (NeoForge): a config spec; callers define no entries, so it holds none.
package net.neoforged.neoforge.common;

public class ModConfigSpec {
    private ModConfigSpec() {
    }

    public static class Builder {
        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }
}
