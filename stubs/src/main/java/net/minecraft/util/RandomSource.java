// Stand-in for net.minecraft.util.RandomSource (Minecraft): a seedable random source (the 48-bit LCG of java.util.Random).
package net.minecraft.util;

import java.util.Random;

/**
 * Minecraft's RandomSource also has setSeed, fork, nextBoolean and a ranged nextInt, which this
 * stub lacks.
 */
public interface RandomSource {
    static RandomSource create() {
        return new JavaRandom(new Random());
    }

    static RandomSource create(long seed) {
        return new JavaRandom(new Random(seed));
    }

    int nextInt(int bound);

    long nextLong();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    final class JavaRandom implements RandomSource {
        private final Random random;

        private JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }
    }
}
