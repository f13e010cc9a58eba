// Stand-in for net.minecraft.client.resources.sounds.AbstractSoundInstance (Minecraft): the common fields of a sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected final RandomSource random;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x;
    protected double y;
    protected double z;
    protected boolean looping;

    protected AbstractSoundInstance(SoundEvent soundEvent, SoundSource source, RandomSource random) {
        this(soundEvent.getLocation(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.location = location;
        this.source = source;
        this.random = random;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        // The game's version names only the location; this one adds source, volume, pitch and
        // position.
        return String.format("%s %s volume %.2f pitch %.2f at (%.2f, %.2f, %.2f)", location, source, volume, pitch, x, y, z);
    }
}
