// Stand-in for net.minecraft.client.sounds.SoundManager (Minecraft): RECORDS the sounds played and ticks the tickable ones until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    /** What was heard: one line per play and per tick of a playing tickable sound. */
    public record Heard(String event, String sound) {
        @Override
        public String toString() {
            return event + " " + sound;
        }
    }

    public final List<Heard> heard = new ArrayList<>();
    public final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        heard.add(new Heard("play", sound.toString()));
        if (sound instanceof TickableSoundInstance) {
            playing.add(sound);
        }
    }

    public void tick() {
        for (SoundInstance sound : new ArrayList<>(playing)) {
            TickableSoundInstance tickable = (TickableSoundInstance) sound;
            tickable.tick();
            if (tickable.isStopped()) {
                playing.remove(sound);
                heard.add(new Heard("stopped", sound.toString()));
            }
        }
    }
}
