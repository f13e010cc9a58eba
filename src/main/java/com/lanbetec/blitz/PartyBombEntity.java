/*
 * A primed-TNT entity whose explosion is replaced by a party effect. It starts with a 55-tick
 * fuse, falls under a lower gravity and trails smoke on the client. When the inherited tick calls
 * explode, the server plays claps and music and sprays 40 confetti particles. It then spawns a
 * PartyBurstEntity to keep the confetti going and discards itself, so no blocks or entities are
 * damaged.
 */
package com.lanbetec.blitz;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

import org.jetbrains.annotations.Nullable;

public class PartyBombEntity extends PrimedTnt implements ItemSupplier {
    private static final int PARTY_FUSE = 55;

    public PartyBombEntity(EntityType<? extends PartyBombEntity> entityType, Level level) {
        super(entityType, level);
        // The fuse is set here too, so instances created by the entity type factory also get 55
        // ticks.
        this.setFuse(PARTY_FUSE);
    }

    public PartyBombEntity(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(BlitzMod.PARTY_BOMB_ENTITY.get(), level);
        this.setPos(x, y, z);
        this.setFuse(PARTY_FUSE);
    }

    @Override
    public ItemStack getItem() {
        // Hands ItemSupplier a fresh default party bomb stack on each call.
        return BlitzMod.PARTY_BOMB.get().getDefaultInstance();
    }

    @Override
    protected double getDefaultGravity() {
        // Replaces the gravity that PrimedTnt movement applies each tick, which makes the fall
        // slower than plain TNT.
        return 0.024;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            this.level().addParticle(ParticleTypes.SMOKE, this.getX(), this.getY() + 0.45, this.getZ(), 0.0, 0.02, 0.0);
        }
    }

    @Override
    protected void explode() {
        // On the client nothing happens. The server discards the entity and the removal is synced.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        serverLevel.playSound(null, this.blockPosition(), BlitzMod.PARTY_BOMB_CLAPS_SOUND.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
        serverLevel.playSound(null, this.blockPosition(), BlitzMod.PARTY_BOMB_MUSIC_SOUND.get(), SoundSource.NEUTRAL, 0.9F, 1.0F);
        // 40 particles with a horizontal speed of 0.234 to 0.52 and an upward speed of 0.12 to
        // 0.42, starting 0.3 above the bomb.
        PartyBombEffects.spawnConfettiBurst(serverLevel, this.getX(), this.getY() + 0.3, this.getZ(), this.random, 40, 0.52, 0.12, 0.3);
        PartyBurstEntity burst = new PartyBurstEntity(serverLevel, this.getX(), this.getY() + 0.2, this.getZ());
        serverLevel.addFreshEntity(burst);
        this.gameEvent(GameEvent.EXPLODE);
        this.discard();
    }
}
