/*
 * Plays a client sound that moves with a party bomb's position each tick. Once the bomb is dead or
 * missing, the sound stays where it last was for 14 ticks and then stops.
 */
package com.lanbetec.blitz;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class PartyBombFuseSoundInstance extends AbstractTickableSoundInstance {
    private PartyBombEntity bomb;
    private int detachedTicks;

    public PartyBombFuseSoundInstance(PartyBombEntity bomb) {
        super(BlitzMod.PARTY_BOMB_FUSE_EXPLOSION_SOUND.get(), SoundSource.BLOCKS, RandomSource.create());
        this.bomb = bomb;
        this.volume = 1.6F;
        this.pitch = 1.0F;
        this.x = bomb.getX();
        this.y = bomb.getY();
        this.z = bomb.getZ();
    }

    @Override
    public void tick() {
        // The reference is cleared the first time the bomb is found dead, so later ticks only
        // count. The sound stops on the 14th tick without a bomb.
        if (this.bomb == null || !this.bomb.isAlive()) {
            this.bomb = null;
            this.detachedTicks++;
            if (this.detachedTicks >= 14) {
                this.stop();
            }
            return;
        }

        this.x = this.bomb.getX();
        this.y = this.bomb.getY();
        this.z = this.bomb.getZ();
    }
}
