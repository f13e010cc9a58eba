// Stand-in for net.neoforged.fml.config.ModConfig (FML): keeps only the config type enum.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}
