// Stand-in for net.minecraft.world.flag.FeatureFlags (Minecraft): the default flag set.
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.of("minecraft:vanilla");
    public static final FeatureFlagSet DEFAULT_FLAGS = VANILLA_SET;
}
