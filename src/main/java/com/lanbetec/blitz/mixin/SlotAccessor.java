/*
 * Generates setters for Slot's x and y. @Mutable removes their final modifier, so slot positions
 * can change after construction.
 */
package com.lanbetec.blitz.mixin;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Slot.class)
public interface SlotAccessor {
	@Mutable
	@Accessor("x")
	void blitz$setX(int x);

	@Mutable
	@Accessor("y")
	void blitz$setY(int y);
}
