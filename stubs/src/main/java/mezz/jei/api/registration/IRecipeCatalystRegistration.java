// Stand-in for mezz.jei.api.registration.IRecipeCatalystRegistration (JEI): where plugins name the blocks that craft a recipe type.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.world.level.ItemLike;

public interface IRecipeCatalystRegistration {
    void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes);
}
