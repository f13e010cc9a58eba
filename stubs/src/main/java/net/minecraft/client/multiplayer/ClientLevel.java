// Stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft): the client's copy of the level (isClientSide = true); its particles go to the particle engine.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    /** Recorded as on any level, and made into a particle by the provider registered for its type (if any). */
    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        super.addParticle(options, x, y, z, dx, dy, dz);
        Minecraft.getInstance().particleEngine.createParticle(options, this, x, y, z, dx, dy, dz);
    }
}
