/*
 * Holds one processing recipe: an ingredient test plus an output stack whose count is replaced by
 * either the mortar yield or the macerator yield. Both create methods copy the prototype, so
 * callers can change the result without altering the shared stack.
 */
package com.lanbetec.blitz;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public record BlitzProcessingRecipe(ResourceLocation id, Ingredient input, ItemStack outputPrototype, int mortarYield, int maceratorYield) {
    public boolean matches(ItemStack stack) {
        return this.input.test(stack);
    }

    public ItemStack createMortarOutput() {
        ItemStack result = this.outputPrototype.copy();
        result.setCount(this.mortarYield);
        return result;
    }

    public ItemStack createMaceratorOutput() {
        ItemStack result = this.outputPrototype.copy();
        result.setCount(this.maceratorYield);
        return result;
    }
}
