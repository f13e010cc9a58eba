/*
 * Shows BlitzProcessingRecipe entries in JEI, with one category instance per Mode. The Mode given
 * to the constructor supplies the recipe type, title, icon, text keys and which yield to show.
 * setRecipe places the input ingredient and the mode's output, and draw adds the arrow and two
 * text lines around those slots.
 */
package com.lanbetec.blitz;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class BlitzProcessingRecipeCategory implements IRecipeCategory<BlitzProcessingRecipe> {
    /**
     * Each constant pairs a recipe type with its translation keys, its icon, a number printed in
     * the detail line, and an output override that picks the matching yield from the recipe.
     */
    public enum Mode {
        MORTAR(BlitzJeiPlugin.MORTAR_RECIPE_TYPE, "jei.blitz.category.mortar", "jei.blitz.processing.mortar_yield", "jei.blitz.processing.spring_wear", BlitzMod.MORTAR.get(), 2) {
            @Override
            public ItemStack output(BlitzProcessingRecipe recipe) {
                return recipe.createMortarOutput();
            }
        },
        MACERATOR(BlitzJeiPlugin.MACERATOR_RECIPE_TYPE, "jei.blitz.category.macerator", "jei.blitz.processing.macerator_yield", "jei.blitz.processing.energy_cost", BlitzMod.MACERATOR.get(), 100) {
            @Override
            public ItemStack output(BlitzProcessingRecipe recipe) {
                return recipe.createMaceratorOutput();
            }
        };

        private final RecipeType<BlitzProcessingRecipe> recipeType;
        private final String titleKey;
        private final String yieldKey;
        private final String detailKey;
        private final ItemLike icon;
        private final int detailValue;

        Mode(RecipeType<BlitzProcessingRecipe> recipeType, String titleKey, String yieldKey, String detailKey, ItemLike icon, int detailValue) {
            this.recipeType = recipeType;
            this.titleKey = titleKey;
            this.yieldKey = yieldKey;
            this.detailKey = detailKey;
            this.icon = icon;
            this.detailValue = detailValue;
        }

        public RecipeType<BlitzProcessingRecipe> recipeType() {
            return this.recipeType;
        }

        public String titleKey() {
            return this.titleKey;
        }

        public String yieldKey() {
            return this.yieldKey;
        }

        public String detailKey() {
            return this.detailKey;
        }

        public ItemLike icon() {
            return this.icon;
        }

        public int detailValue() {
            return this.detailValue;
        }

        /**
         * Each call returns a fresh stack, so setRecipe and draw never share or change one
         * instance.
         */
        public abstract ItemStack output(BlitzProcessingRecipe recipe);
    }

    private final Mode mode;
    private final IDrawable icon;
    private final IDrawableAnimated arrow;
    private final IDrawableStatic slot;
    private final IDrawableStatic outputSlot;

    public BlitzProcessingRecipeCategory(IGuiHelper guiHelper, Mode mode) {
        this.mode = mode;
        this.icon = guiHelper.createDrawableItemLike(mode.icon());
        // The arrow fills over 100 ticks and then starts again.
        this.arrow = guiHelper.createAnimatedRecipeArrow(100);
        this.slot = guiHelper.getSlotDrawable();
        this.outputSlot = guiHelper.getOutputSlot();
    }

    @Override
    public RecipeType<BlitzProcessingRecipe> getRecipeType() {
        return this.mode.recipeType();
    }

    @Override
    public Component getTitle() {
        return Component.translatable(this.mode.titleKey());
    }

    @Override
    public int getWidth() {
        // 118 by 54 pixels has to hold the output slot at x 86 with its 26 pixel background, and
        // the detail text at y 42.
        return 118;
    }

    @Override
    public int getHeight() {
        return 54;
    }

    @Override
    public IDrawable getIcon() {
        return this.icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, BlitzProcessingRecipe recipe, IFocusGroup focuses) {
        // The 18 pixel slot background is shifted by -1 so the 16 pixel item sits inside its
        // border; every item that matches the ingredient is cycled through the slot.
        builder.addInputSlot(4, 18)
            .addIngredients(recipe.input())
            .setBackground(this.slot, -1, -1);

        // The larger output background is shifted by -5 to centre the item in it. The count shown
        // is the mode's yield, for example 2 for the mortar and 4 for the macerator on the default
        // ore recipes.
        builder.addOutputSlot(86, 14)
            .addItemStack(this.mode.output(recipe))
            .setBackground(this.outputSlot, -5, -5);
    }

    @Override
    public void draw(BlitzProcessingRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // The arrow at x 44 sits between the input slot at x 4 and the output slot at x 86.
        this.arrow.draw(guiGraphics, 44, 19);
        // The yield line at the top reads its number from the same mode.output stack as the slot,
        // so the text and the slot count agree.
        guiGraphics.drawString(
            Minecraft.getInstance().font,
            Component.translatable(this.mode.yieldKey(), this.mode.output(recipe).getCount()),
            4,
            2,
            4210752,
            false
        );
        // The detail line at the bottom prints the mode's fixed detailValue, which does not depend
        // on the recipe.
        guiGraphics.drawString(
            Minecraft.getInstance().font,
            Component.translatable(this.mode.detailKey(), this.mode.detailValue()),
            4,
            42,
            7368816,
            false
        );
    }
}
