/*
 * Lets the player's chest equipment fall back to the stack from
 * BlitzElytraSlotHooks.getCustomElytra. It does so by replacing an empty CHEST result of
 * getItemBySlot after vanilla has computed it.
 */
package com.lanbetec.blitz.mixin;

import com.lanbetec.blitz.BlitzElytraSlotHooks;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerElytraSlotMixin {

	@Inject(method = "getItemBySlot", at = @At("RETURN"), cancellable = true)
	private void blitz$getCustomElytraSlot(EquipmentSlot slot, CallbackInfoReturnable<ItemStack> callbackInfo) {
		// Anything actually worn in the chest slot takes precedence. The hook runs only when
		// vanilla returned an empty chest stack.
		if (slot != EquipmentSlot.CHEST || !callbackInfo.getReturnValue().isEmpty()) {
			return;
		}

		ItemStack elytra = BlitzElytraSlotHooks.getCustomElytra((Player) (Object) this);
		if (!elytra.isEmpty()) {
			callbackInfo.setReturnValue(elytra);
		}
	}
}
