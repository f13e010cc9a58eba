// Stand-in for mezz.jei.api.gui.builder.IRecipeSlotBuilder (JEI): fills one recipe slot.
package mezz.jei.api.gui.builder;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addIngredients(Ingredient ingredient);

    IRecipeSlotBuilder addItemStack(ItemStack itemStack);

    IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset);
}
