/*
 * Exposes the menu's protected addSlot through a generated invoker, so mixins can append slots to
 * any container menu.
 */
package com.lanbetec.blitz.mixin;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractContainerMenu.class)
public interface AbstractContainerMenuAccessor {
	@Invoker("addSlot")
	Slot blitz$addSlot(Slot slot);
}
