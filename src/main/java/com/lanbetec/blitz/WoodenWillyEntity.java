/*
 * A stationary decorative mob with no AI, no goals and zero speed. It is invulnerable, never
 * despawns, and can't be pushed, leashed or hit by projectiles. An axe turns it back into its
 * item: a left-click through skipAttackInteraction or hurt, or a right-click through mobInteract,
 * calls breakIntoItem. That gives the item to the player, keeps any custom name, plays a wood
 * sound and discards the entity. tick re-applies the yaw to the body and head, lockFacing sets all
 * of them at once, and an optional creator UUID is kept in NBT.
 */
package com.lanbetec.blitz;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class WoodenWillyEntity extends PathfinderMob {
    /**
     * NBT key for the creator UUID, written only when a creator is set.
     */
    private static final String CREATOR_TAG = "Creator";

    @Nullable
    private UUID creator;

    public WoodenWillyEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.xpReward = 0;
        this.setInvulnerable(true);
        this.setNoAi(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Zero movement speed and full knockback resistance keep it in place, even though it can
        // still be targeted.
        return Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 6.0D)
            .add(Attributes.MOVEMENT_SPEED, 0.0D)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Override
    protected void registerGoals() {
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean isPersistenceRequired() {
        // Together with removeWhenFarAway returning false, this keeps the entity from despawning.
        return true;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        // Player melee only reaches skipAttackInteraction when the target is attackable.
        return true;
    }

    @Override
    public boolean canBeHitByProjectile() {
        return false;
    }

    @Override
    public boolean skipAttackInteraction(Entity source) {
        // Returns true in both branches, so normal melee damage never follows. With an axe in the
        // main hand, the entity is broken into its item first.
        if (source instanceof Player player && isAxe(player.getMainHandItem())) {
            breakIntoItem(player);
            return true;
        }
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only damage from a player holding an axe in the main hand breaks it. Any other damage
        // returns false and does nothing.
        if (source.getEntity() instanceof Player player && isAxe(player.getMainHandItem())) {
            breakIntoItem(player);
            return true;
        }
        return false;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);

        // Name tags use the default handling so the entity can be renamed, and breakIntoItem
        // carries that name onto the item.
        if (held.is(Items.NAME_TAG)) {
            return super.mobInteract(player, hand);
        }

        if (isAxe(held)) {
            breakIntoItem(player);
            return InteractionResult.sidedSuccess(level().isClientSide);
        }

        return InteractionResult.PASS;
    }

    private static boolean isAxe(ItemStack stack) {
        return stack.is(ItemTags.AXES);
    }

    private void breakIntoItem(Player player) {
        // The client does nothing. The server gives the item and removes the entity.
        if (level().isClientSide) {
            return;
        }

        ItemStack stack = new ItemStack(BlitzMod.WOODEN_WILLY.get());
        if (hasCustomName()) {
            stack.set(DataComponents.CUSTOM_NAME, getCustomName());
        }

        // If the item can't go into the inventory, it is dropped at the player instead.
        if (!player.addItem(stack)) {
            player.drop(stack, false);
        }

        level().playSound(null, blockPosition(), SoundEvents.WOOD_BREAK, SoundSource.NEUTRAL, 0.8f, 1.1f);
        // Discarding does not count as a death, so dropCustomDeathLoot does not add a second item
        // here.
        discard();
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean recentlyHit) {
        // On an actual death, the same named item is dropped at the entity's position.
        ItemStack stack = new ItemStack(BlitzMod.WOODEN_WILLY.get());
        if (hasCustomName()) {
            stack.set(DataComponents.CUSTOM_NAME, getCustomName());
        }
        this.spawnAtLocation(stack, 0.0F);
    }

    @Nullable
    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.WOOD_HIT;
    }

    @Nullable
    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WOOD_BREAK;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState block) {
        this.playSound(SoundEvents.WOOD_STEP, 0.12F, 1.35F);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        // The body and head are forced to the entity yaw every tick, and their previous values to
        // the previous yaw, so they turn only with the entity itself.
        float yaw = this.getYRot();
        this.setYBodyRot(yaw);
        this.setYHeadRot(yaw);
        this.yBodyRotO = this.yRotO;
        this.yHeadRotO = this.yRotO;
    }

    /**
     * Setting the previous values too avoids an interpolated turn on the first rendered frame.
     */
    public void lockFacing(float yaw) {
        this.setYRot(yaw);
        this.setYBodyRot(yaw);
        this.setYHeadRot(yaw);
        this.yRotO = yaw;
        this.yBodyRotO = yaw;
        this.yHeadRotO = yaw;
    }

    public void setCreator(@Nullable UUID creator) {
        this.creator = creator;
    }

    @Nullable
    public UUID getCreator() {
        return creator;
    }

    @Override
    public Component getTypeName() {
        return super.getTypeName();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The tag is written only for a non-null creator and read only when present, so an entity
        // without it keeps creator null.
        if (creator != null) {
            tag.putUUID(CREATOR_TAG, creator);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID(CREATOR_TAG)) {
            this.creator = tag.getUUID(CREATOR_TAG);
        }
    }
}
