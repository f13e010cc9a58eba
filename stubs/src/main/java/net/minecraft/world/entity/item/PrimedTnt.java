// Stand-in for net.minecraft.world.entity.item.PrimedTnt (Minecraft): falls, counts its fuse down each tick and explodes (level.explode) at zero.
package net.minecraft.world.entity.item;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private static final int DEFAULT_FUSE_TIME = 80;

    private int fuse = DEFAULT_FUSE_TIME;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
        this.blocksBuilding = true;
    }

    @Override
    protected MovementEmission getMovementEmission() {
        return MovementEmission.NONE;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public void tick() {
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (onGround()) {
            setDeltaMovement(getDeltaMovement().x * 0.7, getDeltaMovement().y * -0.5, getDeltaMovement().z * 0.7);
        }
        int remaining = getFuse() - 1;
        setFuse(remaining);
        if (remaining <= 0) {
            discard();
            if (!level().isClientSide) {
                explode();
            }
        } else if (level().isClientSide) {
            level().addParticle(ParticleTypes.SMOKE, getX(), getY() + 0.5, getZ(), 0.0, 0.0, 0.0);
        }
    }

    protected void explode() {
        level().explode(this, getX(), getY() + getBbHeight() / 16.0, getZ(), 4.0F, false, Level.ExplosionInteraction.TNT);
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    public int getFuse() {
        return fuse;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Minecraft writes the fuse as a short and also saves the block state, while this stub
        // writes only an int fuse.
        tag.putInt("fuse", getFuse());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setFuse(tag.getInt("fuse"));
    }
}
