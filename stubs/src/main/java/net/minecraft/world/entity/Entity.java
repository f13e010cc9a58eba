// Stand-in for net.minecraft.world.entity.Entity (Minecraft): position, rotation, motion with simple block collision, gravity, names, save/load with attachments.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import org.jetbrains.annotations.Nullable;

public abstract class Entity extends AttachmentHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    public int tickCount;
    public boolean noPhysics;
    public double xo;
    public double yo;
    public double zo;
    public float yRotO;
    public float xRotO;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public float fallDistance;
    public boolean blocksBuilding;
    private float walkDist;
    private float nextStep = 1.0F;
    private boolean removed;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean invisible;
    private boolean shiftKeyDown;
    @Nullable
    private Component customName;
    private boolean customNameVisible;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        setPos(0.0, 0.0, 0.0);
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public DamageSources damageSources() {
        return DamageSources.INSTANCE;
    }

    // Position and rotation.

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void setOldPosAndRot() {
        this.xo = getX();
        this.yo = getY();
        this.zo = getZ();
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        // Clamps pitch after a modulo of 360, so 100 becomes 90; Minecraft's setXRot stores any
        // finite value unclamped.
        this.xRot = Mth.clamp(xRot % 360.0F, -90.0F, 90.0F);
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getY() + getEyeHeight(), getZ());
    }

    public Vec3 getViewVector(float partialTick) {
        // Ignores partialTick, while Minecraft interpolates between the old and current rotation.
        return calculateViewVector(getXRot(), getYRot());
    }

    public final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * (float) (Math.PI / 180.0);
        float yaw = -yRot * (float) (Math.PI / 180.0);
        float cosYaw = (float) Math.cos(yaw);
        float sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch);
        float sinPitch = (float) Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    // Motion.

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return isNoGravity() ? 0.0 : getDefaultGravity();
    }

    protected void applyGravity() {
        double gravity = getGravity();
        if (gravity != 0.0) {
            setDeltaMovement(deltaMovement.add(0.0, -gravity, 0.0));
        }
    }

    /** Moves by the given offset, stopping at block collision shapes (axis by axis: y, x, z; each clipped to the largest free part). */
    public void move(MoverType moverType, Vec3 offset) {
        if (noPhysics) {
            setPos(getX() + offset.x, getY() + offset.y, getZ() + offset.z);
            return;
        }
        // Unlike Minecraft, which collides exactly against block shapes, orders x and z by size
        // and can step up, this halves each axis move 12 times, so a blocked move may stop up to
        // amount/4096 short and x always goes before z.
        AABB box = getBoundingBox();
        double dy = clipAxis(box, 0, offset.y);
        box = box.move(0.0, dy, 0.0);
        double dx = clipAxis(box, 1, offset.x);
        box = box.move(dx, 0.0, 0.0);
        double dz = clipAxis(box, 2, offset.z);
        this.verticalCollision = dy != offset.y;
        this.horizontalCollision = dx != offset.x || dz != offset.z;
        this.onGround = verticalCollision && offset.y < 0.0;
        if (onGround) {
            fallDistance = 0.0F;
        } else if (dy < 0.0) {
            fallDistance -= (float) dy;
        }
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        double walked = Math.sqrt(dx * dx + dz * dz);
        if (onGround && walked > 0.0 && getMovementEmission().emitsSounds()) {
            walkDist += (float) walked * 0.6F;
            if (walkDist > nextStep) {
                nextStep = walkDist + 1.0F;
                BlockPos below = blockPosition().below();
                BlockState state = level().getBlockState(below);
                if (!state.isAir()) {
                    playStepSound(below, state);
                }
            }
        }
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(dx != offset.x ? 0.0 : motion.x, dy != offset.y ? 0.0 : motion.y, dz != offset.z ? 0.0 : motion.z);
    }

    /** The part of the move along one axis (0 y, 1 x, 2 z) that stays free of block collisions. */
    private double clipAxis(AABB box, int axis, double amount) {
        if (amount == 0.0 || free(box, axis, amount)) {
            return amount;
        }
        double low = 0.0;
        double high = amount;
        for (int i = 0; i < 12; i++) {
            double mid = (low + high) / 2.0;
            if (free(box, axis, mid)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return Math.abs(low) < 1.0E-6 ? 0.0 : low;
    }

    private boolean free(AABB box, int axis, double amount) {
        AABB moved = axis == 0 ? box.move(0.0, amount, 0.0) : axis == 1 ? box.move(amount, 0.0, 0.0) : box.move(0.0, 0.0, amount);
        return level().noCollision(moved);
    }

    // Life cycle.

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        // Fixed height here; Minecraft discards below 64 under the level's minimum build height,
        // and its base tick does much more.
        if (getY() < -128.0) {
            discard();
        }
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        // Only sets the flag; Minecraft also records a removal reason and takes the entity out of
        // its level.
        this.removed = true;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Skips Minecraft's damage-type checks, such as types that bypass invulnerability and fire
        // or fall immunity.
        return isRemoved() || invulnerable && !source.isCreativePlayer();
    }

    public boolean skipAttackInteraction(Entity attacker) {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean canBeHitByProjectile() {
        return isAlive() && isPickable();
    }

    public boolean isPushable() {
        return false;
    }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public void playerTouch(Player player) {
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * Has no setter here, so stays false; Minecraft reads a synced flag that setInvisible changes.
     */
    public boolean isInvisible() {
        return invisible;
    }

    public boolean isSpectator() {
        return false;
    }

    // Sounds, events, drops.

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) {
            // Sound goes to the block position here, not to the exact coordinates Minecraft uses.
            level().playSound(null, blockPosition(), sound, getSoundSource(), volume, pitch);
        }
    }

    public boolean isSilent() {
        // Fixed false here; Minecraft reads a synced flag set by setSilent.
        return false;
    }

    protected MovementEmission getMovementEmission() {
        return MovementEmission.ALL;
    }

    protected void playStepSound(BlockPos pos, BlockState state) {
        SoundType sound = state.getSoundType();
        playSound(sound.getStepSound(), sound.getVolume() * 0.15F, sound.getPitch());
    }

    public void gameEvent(Holder<GameEvent> event) {
        gameEvent(event, this);
    }

    public void gameEvent(Holder<GameEvent> event, @Nullable Entity cause) {
        level().gameEvent(cause, event, position());
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level().isClientSide) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level().addFreshEntity(item);
        return item;
    }

    // Names.

    public Component getName() {
        Component name = getCustomName();
        return name != null ? name : getTypeName();
    }

    public Component getTypeName() {
        return type.getDescription();
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    // Saving.

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Saves only these fields; Minecraft also writes fall distance, fire, air, portal
        // cooldown, tags and passengers, among others.
        tag.put("Pos", doubles(getX(), getY(), getZ()));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        if (customName != null) {
            // Stores plain text only, and load rebuilds a literal; Minecraft saves the component
            // as JSON, keeping style and translation keys.
            tag.putString("CustomName", customName.getString());
        }
        if (customNameVisible) {
            tag.putBoolean("CustomNameVisible", true);
        }
        if (noGravity) {
            tag.putBoolean("NoGravity", true);
        }
        CompoundTag attachments = serializeAttachments(level().registryAccess());
        if (attachments != null) {
            tag.put(ATTACHMENTS_NBT_KEY, attachments);
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        // A list of the wrong size keeps the current value here, whereas Minecraft reads missing
        // entries as zero.
        if (motion.size() == 3) {
            // Not clamped; Minecraft zeroes any saved motion component above 10 in magnitude.
            setDeltaMovement(number(motion, 0), number(motion, 1), number(motion, 2));
        }
        if (rotation.size() == 2) {
            setYRot((float) number(rotation, 0));
            setXRot((float) number(rotation, 1));
        }
        if (pos.size() == 3) {
            moveTo(number(pos, 0), number(pos, 1), number(pos, 2), getYRot(), getXRot());
        }
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        noGravity = tag.getBoolean("NoGravity");
        if (tag.contains(ATTACHMENTS_NBT_KEY)) {
            deserializeAttachments(level().registryAccess(), tag.getCompound(ATTACHMENTS_NBT_KEY));
        }
        readAdditionalSaveData(tag);
    }

    private static double number(ListTag list, int index) {
        return list.get(index) instanceof NumericTag numeric ? numeric.getAsDouble() : 0.0;
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) {
            list.add(DoubleTag.valueOf(value));
        }
        return list;
    }

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + " #" + id + " at "
                + String.format("%.2f, %.2f, %.2f", getX(), getY(), getZ()) + "]";
    }

    public enum MovementEmission {
        NONE,
        SOUNDS,
        EVENTS,
        ALL;

        public boolean emitsSounds() {
            return this == SOUNDS || this == ALL;
        }
    }
}
