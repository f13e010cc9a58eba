// Stand-in for net.minecraft.world.entity.player.Player (Minecraft): inventory-backed equipment, abilities, menus, item drops, attack/interact, recorded client messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    /** What displayClientMessage was given, in order (a run can print it). */
    public record ClientMessage(Component message, boolean overlay) {
    }

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public final List<ClientMessage> clientMessages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(playerType(), level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
    }

    @SuppressWarnings("unchecked")
    private static EntityType<? extends LivingEntity> playerType() {
        return (EntityType<? extends LivingEntity>) EntityType.PLAYER;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.BLOCK_INTERACTION_RANGE);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** False in adventure mode: the player may not break or change blocks. */
    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public abstract boolean isCreative();

    public abstract boolean isSpectator();

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    @Override
    public float getEyeHeight() {
        return isShiftKeyDown() ? 1.27F : super.getEyeHeight();
    }

    // Equipment lives in the inventory.

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            return inventory.getSelected();
        }
        if (slot == EquipmentSlot.OFFHAND) {
            return inventory.offhand.get(0);
        }
        return inventory.armor.get(slot.getIndex());
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(inventory.selected, stack);
        } else if (slot == EquipmentSlot.OFFHAND) {
            inventory.offhand.set(0, stack);
        } else {
            inventory.armor.set(slot.getIndex(), stack);
        }
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    /** Throws the stack from the player's eyes; null for an empty stack. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) {
            return null;
        }
        double y = getEyeY() - 0.3;
        ItemEntity item = new ItemEntity(level(), getX(), y, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            float power = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * power, 0.2, Math.cos(angle) * power);
        } else {
            Vec3 look = getViewVector(1.0F);
            item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        }
        if (!level().isClientSide) {
            level().addFreshEntity(item);
        }
        return item;
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    /**
     * Here the message is only added to clientMessages, and nothing is shown. In the game, a
     * server player sends it to its client.
     */
    public void displayClientMessage(Component message, boolean overlay) {
        clientMessages.add(new ClientMessage(message, overlay));
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE) + (isCreative() ? 0.5 : 0.0);
    }

    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double range = blockInteractionRange() + buffer;
        Vec3 eye = getEyePosition();
        double dx = Math.max(Math.max(pos.getX() - eye.x, eye.x - (pos.getX() + 1)), 0.0);
        double dy = Math.max(Math.max(pos.getY() - eye.y, eye.y - (pos.getY() + 1)), 0.0);
        double dz = Math.max(Math.max(pos.getZ() - eye.z, eye.z - (pos.getZ() + 1)), 0.0);
        return dx * dx + dy * dy + dz * dz < range * range;
    }

    // Entity interaction.

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) {
            return InteractionResult.PASS;
        }
        return entity.interact(this, hand);
    }

    /**
     * Here the target is only hurt by the ATTACK_DAMAGE attribute value. Unlike the game, there is
     * no attack-strength scaling, critical hit, knockback, sweep, enchantment bonus or exhaustion.
     */
    public void attack(Entity target) {
        if (!target.isAttackable() || target.skipAttackInteraction(this)) {
            return;
        }
        target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    // Menus.

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        doCloseContainer();
    }

    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // Saving.

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
