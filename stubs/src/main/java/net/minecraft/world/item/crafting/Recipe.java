// Stand-in for net.minecraft.world.item.crafting.Recipe (Minecraft): matches an input and assembles a result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's Recipe, canCraftInDimensions and getIngredients are absent.
 */
public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    ItemStack getResultItem(HolderLookup.Provider registries);

    default String getGroup() {
        return "";
    }

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();
}
