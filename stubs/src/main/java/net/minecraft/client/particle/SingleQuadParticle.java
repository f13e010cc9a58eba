// Stand-in for net.minecraft.client.particle.SingleQuadParticle (Minecraft): a particle drawn as one camera-facing quad.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();

    /**
     * Minecraft's class keeps Particle's text; this stub also appends the quad size, the UV bounds
     * and the light in hex.
     */
    @Override
    public String toString() {
        return super.toString() + String.format(" size %.3f uv(%.5f..%.5f, %.5f..%.5f) light %X", quadSize, getU0(), getU1(), getV0(), getV1(), getLightColor(0.0F));
    }
}
