// Stand-in for net.minecraft.world.flag.FeatureFlagSet (Minecraft): a set of enabled feature flags.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlagSet {
    private final Set<String> flags;

    FeatureFlagSet(Set<String> flags) {
        this.flags = Set.copyOf(flags);
    }

    public static FeatureFlagSet of(String... flags) {
        return new FeatureFlagSet(Set.of(flags));
    }

    @Override
    public String toString() {
        return flags.toString();
    }
}
