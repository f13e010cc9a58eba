// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft): health, hurt/die with drops and sounds, equipment, attributes, body/head rotation, walking physics.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    public int deathTime;
    public int hurtTime;
    protected boolean dead;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.blocksBuilding = true;
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED);
    }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    // Attributes and health.

    public double getAttributeValue(Attribute attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return isAlive();
    }

    /**
     * Unlike Minecraft, this stub has no invulnerability cooldown between hits and no armour,
     * effect or knockback handling, so the full amount comes straight off the health.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) {
            return false;
        }
        this.hurtTime = 10;
        setHealth(getHealth() - amount);
        if (isDeadOrDying()) {
            SoundEvent death = getDeathSound();
            if (death != null) {
                playSound(death, getSoundVolume(), 1.0F);
            }
            die(source);
        } else {
            SoundEvent hurt = getHurtSound(source);
            if (hurt != null) {
                playSound(hurt, getSoundVolume(), 1.0F);
            }
        }
        return true;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        this.dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            dropAllDeathLoot(serverLevel, source);
        }
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Here recentlyHit is true only when the source's entity is a player, whereas Minecraft
        // asks whether a player hurt this entity recently; Minecraft's dropAllDeathLoot also drops
        // loot-table items, equipment and experience, which this stub never does.
        dropCustomDeathLoot(level, source, source.getEntity() instanceof net.minecraft.world.entity.player.Player);
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    @Nullable
    protected SoundEvent getDeathSound() {
        return null;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    // Equipment.

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(getSlotForHand(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(getSlotForHand(hand), stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {
    }

    // Rotation.

    public void setYBodyRot(float rot) {
        this.yBodyRot = rot;
    }

    public void setYHeadRot(float rot) {
        this.yHeadRot = rot;
    }

    // Ticking.

    @Override
    public void tick() {
        super.tick();
        this.yBodyRotO = yBodyRot;
        this.yHeadRotO = yHeadRot;
        if (hurtTime > 0) {
            hurtTime--;
        }
        aiStep();
        if (isDeadOrDying()) {
            tickDeath();
        }
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide) {
            discard();
        }
    }

    public void aiStep() {
        if (isEffectiveAi()) {
            travel(Vec3.ZERO);
        }
    }

    protected boolean isEffectiveAi() {
        return !level().isClientSide;
    }

    /**
     * The input vector is ignored and ground friction is fixed at 0.6, unlike Minecraft, which
     * turns the input into motion scaled by movement speed and takes friction from the block
     * below.
     */
    public void travel(Vec3 input) {
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        float friction = onGround() ? 0.6F * 0.91F : 0.91F;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x * friction, motion.y * 0.98, motion.z * friction);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.08;
    }

    // Saving.

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.put("Health", FloatTag.valueOf(getHealth()));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.get("Health") instanceof NumericTag health) {
            setHealth(health.getAsFloat());
        }
    }
}
