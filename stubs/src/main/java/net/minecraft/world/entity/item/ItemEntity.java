// Stand-in for net.minecraft.world.entity.item.ItemEntity (Minecraft): a dropped stack that falls, merges with like stacks nearby and despawns after 5 minutes.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        setYRot(random.nextFloat() * 360.0F);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    /** A player touching the item picks up what fits into the inventory once the pickup delay is over. */
    @Override
    public void playerTouch(Player player) {
        // Unlike Minecraft, there is no check for an item meant for one player only, and no pickup
        // stat or take animation.
        if (level().isClientSide || pickupDelay > 0 || item.isEmpty()) {
            return;
        }
        int before = item.getCount();
        if (player.getInventory().add(item)) {
            level().playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.2F,
                    ((random.nextFloat() - random.nextFloat()) * 0.7F + 1.0F) * 2.0F);
            if (item.isEmpty()) {
                discard();
                item.setCount(before);
            }
        }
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
    public void tick() {
        if (getItem().isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) {
            pickupDelay--;
        }
        setOldPosAndRot();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        float friction = onGround() ? 0.6F * 0.98F : 0.98F;
        setDeltaMovement(getDeltaMovement().x * friction, getDeltaMovement().y * 0.98, getDeltaMovement().z * friction);
        if (onGround() && getDeltaMovement().y < 0.0) {
            setDeltaMovement(getDeltaMovement().x, getDeltaMovement().y * -0.5, getDeltaMovement().z);
        }
        // Unlike Minecraft, this tick never merges the item with nearby like stacks and has no
        // water or lava handling.
        if (age != -32768) {
            age++;
        }
        if (!level().isClientSide && age >= LIFETIME) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", age);
        tag.putInt("PickupDelay", pickupDelay);
        if (!getItem().isEmpty()) {
            tag.put("Item", getItem().save(level().registryAccess()));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getInt("Age");
        pickupDelay = tag.getInt("PickupDelay");
        setItem(tag.contains("Item") ? ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY);
        if (getItem().isEmpty()) {
            discard();
        }
    }
}
