/*
 * Client-side particle that draws one small strip cut from its sprite, giving tumbling confetti
 * that fades out. The constructor picks one of eight rectangles at random, sets physics, size and
 * a short random lifetime, then picks a sprite. The getU/getV overrides map that rectangle's pixel
 * coordinates into the sprite's atlas UVs through subU and subV. tick spins the roll every frame,
 * winds it back while on the ground and fades alpha over the last five ticks. Provider builds each
 * particle and hands it the shared sprite set.
 */
package com.lanbetec.blitz;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

// 彩纸微粒
@OnlyIn(Dist.CLIENT)
public class ConfettiParticle extends TextureSheetParticle {
    /**
     * Each entry is {x, y, width, height} in sprite pixels: all are 3×1 strips on a two-column
     * grid at x 0 and 5, in rows 0, 2, 4 and 6.
     */
    private static final float[][] CONFETTI_RECTS = {
            {0f, 0f, 3f, 1f},
            {5f, 0f, 3f, 1f},
            {0f, 2f, 3f, 1f},
            {5f, 2f, 3f, 1f},
            {0f, 4f, 3f, 1f},
            {5f, 4f, 3f, 1f},
            {0f, 6f, 3f, 1f},
            {5f, 6f, 3f, 1f}
    };

    /**
     * Chosen once in the constructor and read on every getU/getV call, so a particle keeps the
     * same strip for its whole life.
     */
    private final float rectX;
    private final float rectY;
    private final float rectWidth;
    private final float rectHeight;

    protected ConfettiParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        // nextInt(8) gives an index from 0 to 7, so each rectangle is equally likely.
        float[] rect = CONFETTI_RECTS[random.nextInt(CONFETTI_RECTS.length)];
        this.rectX = rect[0];
        this.rectY = rect[1];
        this.rectWidth = rect[2];
        this.rectHeight = rect[3];

        this.friction = 0.94F;
        this.gravity = 0.16F;
        this.speedUpWhenYMotionIsBlocked = false;
        this.hasPhysics = true;
        // Size ranges from 0.075 up to just under 0.12.
        this.quadSize = 0.075F + random.nextFloat() * 0.045F;
        // Lifetime is 10 to 16 ticks, since nextInt(7) yields 0 to 6.
        this.lifetime = 10 + random.nextInt(7);
        // Overwrites whatever velocity the superclass constructor set, so the particle starts at
        // exactly the speeds the caller passed.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.roll = random.nextFloat() * ((float) Math.PI * 2F);
        // oRoll starts equal to roll so the first frame's interpolation shows no jump in angle.
        this.oRoll = this.roll;
        // Must run before rendering, because subU and subV read this.sprite.
        this.pickSprite(sprites);
        this.setColor(1F, 1F, 1F);
    }

    @Override
    public void tick() {
        super.tick();
        // Saving the previous roll before changing it lets rendering interpolate between the old
        // and new angle.
        this.oRoll = this.roll;
        this.roll += 0.26F;
        if (this.onGround) {
            // Scaling the accumulated angle each tick on the ground rotates the strip back toward
            // roll 0 instead of letting it keep spinning.
            this.roll *= 0.85F;
        }
        // The fade covers the last five ticks: with lifetime 12, age 8 gives alpha 0.8 and age 12
        // gives 0; Math.max keeps alpha from going negative.
        if (this.age > this.lifetime - 5) {
            this.alpha = Math.max(0.0F, (this.lifetime - this.age) / 5.0F);
        }
    }

    @Override
    protected float getU0() {
        return this.subU(this.rectX);
    }

    @Override
    protected float getU1() {
        return this.subU(this.rectX + this.rectWidth);
    }

    @Override
    protected float getV0() {
        return this.subV(this.rectY);
    }

    @Override
    protected float getV1() {
        return this.subV(this.rectY + this.rectHeight);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick) {
        // Drawn at full brightness whatever the surrounding light.
        return LightTexture.FULL_BRIGHT;
    }

    /**
     * Maps a pixel offset inside the sprite to an atlas U: scale is the U span per sprite pixel,
     * so an 8-pixel-wide sprite spanning U 0.5 to 0.51 gives scale 0.00125 and pixel 3 maps to
     * 0.50375.
     */
    private float subU(float pixel) {
        float width = this.sprite.contents().width();
        float scale = (this.sprite.getU1() - this.sprite.getU0()) / width;
        return this.sprite.getU0() + scale * pixel;
    }

    /**
     * Same mapping along V, using the sprite's pixel height.
     */
    private float subV(float pixel) {
        float height = this.sprite.contents().height();
        float scale = (this.sprite.getV1() - this.sprite.getV0()) / height;
        return this.sprite.getV0() + scale * pixel;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new ConfettiParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
