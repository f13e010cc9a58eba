/*
 * When the chest slot is queried, substitutes the elytra kept in a player's extra attachment slot
 * for the worn chest item; every other slot and non-player entity gets its normal equipped item.
 */
package com.lanbetec.blitz;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class BlitzElytraSlotHooks {
    private BlitzElytraSlotHooks() {
    }

    public static ItemStack getChestOrCustomElytra(LivingEntity entity, EquipmentSlot slot) {
        ItemStack equipped = entity.getItemBySlot(slot);
        if (slot != EquipmentSlot.CHEST || !(entity instanceof Player player)) {
            return equipped;
        }

        ItemStack customElytra = getCustomElytra(player);
        // The attachment's elytra takes precedence over whatever is worn; with the attachment
        // empty, the worn item is returned.
        return customElytra.isEmpty() ? equipped : customElytra;
    }

    public static ItemStack getCustomElytra(Player player) {
        ItemStack customElytra = player.getData(BlitzMod.ELYTRA_SLOT_ATTACHMENT);
        // Only a vanilla elytra counts; any other item stored in the attachment reads as empty.
        return !customElytra.isEmpty() && customElytra.is(Items.ELYTRA) ? customElytra : ItemStack.EMPTY;
    }
}
