// Stand-in for net.minecraft.client.resources.sounds.SoundInstance (Minecraft): a sound to play, with source, volume, pitch and position.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    SoundSource getSource();

    boolean isLooping();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();
}
