// Stand-in for net.minecraft.client.particle.Particle (Minecraft): position, motion, physics and age of one particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    protected float roll;
    protected float oRoll;
    protected float friction = 0.98F;
    protected boolean speedUpWhenYMotionIsBlocked;
    protected final RandomSource random = RandomSource.create();

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    public Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        this.xd = xSpeed + (Math.random() * 2.0 - 1.0) * 0.4F;
        this.yd = ySpeed + (Math.random() * 2.0 - 1.0) * 0.4F;
        this.zd = zSpeed + (Math.random() * 2.0 - 1.0) * 0.4F;
        double speed = (Math.random() + Math.random() + 1.0) * 0.15F;
        double length = Math.sqrt(xd * xd + yd * yd + zd * zd);
        if (length > 0.0) {
            this.xd = xd / length * speed * 0.4F;
            this.yd = yd / length * speed * 0.4F + 0.1F;
            this.zd = zd / length * speed * 0.4F;
        }
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setColor(float red, float green, float blue) {
        this.rCol = red;
        this.gCol = green;
        this.bCol = blue;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        if (speedUpWhenYMotionIsBlocked && y == yo) {
            xd *= 1.1;
            zd *= 1.1;
        }
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7F;
            zd *= 0.7F;
        }
    }

    /** Moves by the motion; with physics a particle stops on the top of a block whose collision shape fills its cell. */
    public void move(double dx, double dy, double dz) {
        // Only downward motion collides, and only with the block at the destination point; the
        // game sweeps the particle's bounding box against every nearby collision box on all three
        // axes.
        double oldDy = dy;
        if (hasPhysics && dy < 0.0) {
            BlockPos below = BlockPos.containing(x + dx, y + dy, z + dz);
            var shape = level.getBlockState(below).getCollisionShape(level, below);
            if (!shape.isEmpty()) {
                double top = below.getY() + shape.bounds().maxY;
                if (y + dy < top) {
                    dy = top - y;
                }
            }
        }
        setPos(x + dx, y + dy, z + dz);
        onGround = oldDy != dy && oldDy < 0.0;
        if (dy != oldDy) {
            yd = 0.0;
        }
    }

    /**
     * This packs the raw block and sky brightness, while the game uses
     * LevelRenderer.getLightColor, which also counts the light the block there emits and gives
     * emissive blocks full brightness.
     */
    protected int getLightColor(float partialTick) {
        BlockPos pos = BlockPos.containing(x, y, z);
        if (!level.hasChunkAt(pos)) {
            return 0;
        }
        return LightTexture.pack(level.getBrightness(LightLayer.BLOCK, pos), level.getBrightness(LightLayer.SKY, pos));
    }

    public abstract ParticleRenderType getRenderType();

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    @Override
    public String toString() {
        return String.format("%s at (%.3f, %.3f, %.3f) motion (%.3f, %.3f, %.3f) age %d/%d color (%.2f, %.2f, %.2f, %.2f)",
                getClass().getSimpleName(), x, y, z, xd, yd, zd, age, lifetime, rCol, gCol, bCol, alpha);
    }
}
