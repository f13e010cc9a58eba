/*
 * Appends two extra equipment slots to the player inventory menu after its constructor finishes.
 * One slot accepts only the mod's leather backpack and the other accepts only elytra. Each slot is
 * backed by a container built from the player and a registered attachment, and it carries its own
 * empty-slot icon.
 */
package com.lanbetec.blitz.mixin;

import com.lanbetec.blitz.BlitzEquipmentSlot;
import com.lanbetec.blitz.BlitzEquipmentSlotContainer;
import com.lanbetec.blitz.BlitzMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryMenu.class)
public abstract class InventoryMenuMixin {

	/**
	 * Sprite locations in the mod's namespace, used as the empty-slot icons.
	 */
	private static final ResourceLocation BACKPACK_EMPTY_ICON = ResourceLocation.fromNamespaceAndPath("blitz", "gui/slot/empty_backpack_slot");
	private static final ResourceLocation ELYTRA_EMPTY_ICON = ResourceLocation.fromNamespaceAndPath("blitz", "gui/slot/empty_elytra_slot");

	// Slots start off-screen; the inventory screen moves them into view when the panel opens.
	@Inject(method = "<init>", at = @At("TAIL"))
	private void blitz$addEquipmentSlots(Inventory inventory, boolean active, Player player, CallbackInfo callbackInfo) {
		// The cast succeeds because InventoryMenu inherits the accessor that is mixed into
		// AbstractContainerMenu.
		AbstractContainerMenuAccessor menu = (AbstractContainerMenuAccessor) this;
		// At TAIL, every vanilla slot already exists, so these slots go after them and leave
		// vanilla indices unchanged. The backpack is added first, so the screen mixin places it
		// leftmost.
		menu.blitz$addSlot(new BlitzEquipmentSlot(
				new BlitzEquipmentSlotContainer(player, BlitzMod.BACKPACK_SLOT_ATTACHMENT.get()),
				-1000,
				-1000,
				stack -> stack.is(BlitzMod.LEATHER_BACKPACK.get()),
				BACKPACK_EMPTY_ICON
		));
		menu.blitz$addSlot(new BlitzEquipmentSlot(
				new BlitzEquipmentSlotContainer(player, BlitzMod.ELYTRA_SLOT_ATTACHMENT.get()),
				-1000,
				-1000,
				stack -> stack.is(Items.ELYTRA),
				ELYTRA_EMPTY_ICON
		));
	}
}
