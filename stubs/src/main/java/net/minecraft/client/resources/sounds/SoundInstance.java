// Stand-in for net.minecraft.client.resources.sounds.SoundInstance (Minecraft): a sound to play, with source, volume, pitch and position.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    double getZ();
}
