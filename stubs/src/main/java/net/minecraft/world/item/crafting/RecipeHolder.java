// Stand-in for net.minecraft.world.item.crafting.RecipeHolder (Minecraft): a recipe with its id.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
    @Override
    public String toString() {
        return id.toString();
    }
}
