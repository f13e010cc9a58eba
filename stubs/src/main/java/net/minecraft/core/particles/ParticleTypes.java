// Stand-in for net.minecraft.core.particles.ParticleTypes (Minecraft): the vanilla particle types in use, registered.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType SMOKE = register("smoke", false);
    public static final SimpleParticleType LARGE_SMOKE = register("large_smoke", false);
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", true);

    private ParticleTypes() {
    }

    private static SimpleParticleType register(String name, boolean overrideLimiter) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), new SimpleParticleType(overrideLimiter));
    }
}
