/*
 * Sends confetti particles out from one point. Each particle gets a random direction in the
 * horizontal plane and a random upward speed.
 */
package com.lanbetec.blitz;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public final class PartyBombEffects {
    private PartyBombEffects() {
    }

    public static void spawnConfettiBurst(ServerLevel level, double x, double y, double z, RandomSource random, int count, double horizontal, double upMin, double upRange) {
        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // The radius falls between 45% and 100% of horizontal. For example, 0.52 gives a
            // spread of 0.234 to 0.52.
            double radius = horizontal * (0.45 + random.nextDouble() * 0.55);
            double dx = Math.cos(angle) * radius;
            double dy = upMin + random.nextDouble() * upRange;
            double dz = Math.sin(angle) * radius;
            // A count of 0 makes sendParticles treat dx, dy and dz as the velocity of a single
            // particle, scaled by 1.0.
            level.sendParticles(BlitzMod.CONFETTI_PARTICLE.get(), x, y, z, 0, dx, dy, dz, 1.0);
        }
    }
}
