// Stand-in for net.minecraft.util.valueproviders.IntProvider (Minecraft): an int drawn from a random source.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public abstract class IntProvider {
    public abstract int sample(RandomSource random);
}
