/*
 * A PrimedTnt subtype used as a short timer that sprays small confetti bursts where it was
 * spawned. Its tick replaces the inherited one: it counts the fuse down and discards itself at
 * zero, so the TNT explosion never runs. explode also just discards it.
 */
package com.lanbetec.blitz;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;

public class PartyBurstEntity extends PrimedTnt {
    private static final int DEFAULT_LIFE = 28;

    public PartyBurstEntity(EntityType<? extends PartyBurstEntity> entityType, Level level) {
        super(entityType, level);
        // No physics and zero gravity keep it in place. The overriding tick never calls super
        // anyway.
        this.noPhysics = true;
        this.setFuse(DEFAULT_LIFE);
    }

    public PartyBurstEntity(Level level, double x, double y, double z) {
        this(BlitzMod.PARTY_BURST_ENTITY.get(), level);
        this.setPos(x, y, z);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0D;
    }

    @Override
    public void tick() {
        // The countdown runs on both sides. With a life of 28 the entity is gone on its 28th tick.
        int remaining = this.getFuse() - 1;
        this.setFuse(remaining);
        if (remaining <= 0) {
            this.discard();
            return;
        }

        if (this.level() instanceof ServerLevel serverLevel) {
            // Confetti is sent only every third tick, so a 28-tick life gives about nine bursts.
            if ((this.tickCount % 3) == 0) {
                this.emitConfetti(serverLevel);
            }
        }
    }

    private void emitConfetti(ServerLevel serverLevel) {
        // 8 particles with a horizontal speed of 0.108 to 0.24 and an upward speed of 0.03 to
        // 0.13.
        PartyBombEffects.spawnConfettiBurst(serverLevel, this.getX(), this.getY() + 0.15, this.getZ(), this.random, 8, 0.24, 0.03, 0.1);
    }

    @Override
    protected void explode() {
        this.discard();
    }
}
