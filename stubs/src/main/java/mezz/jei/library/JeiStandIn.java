// Stand-in for JEI's plugin loader and recipe registry (JEI): runs plugins' register* methods in JEI's order and RECORDS what they hand over.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class JeiStandIn implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration, IGuiHandlerRegistration, IJeiHelpers, IGuiHelper {
    public static final ResourceLocation GUI_TEXTURE = ResourceLocation.fromNamespaceAndPath("jei", "textures/jei/gui/gui_vanilla.png");

    public record IngredientInfo(ItemStack stack, List<Component> text) {
    }

    public record ClickArea(Class<?> screenClass, int x, int y, int width, int height, List<RecipeType<?>> recipeTypes) {
    }

    public final List<ResourceLocation> plugins = new ArrayList<>();
    public final List<String> registrationLog = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final List<IngredientInfo> ingredientInfo = new ArrayList<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final List<ClickArea> clickAreas = new ArrayList<>();
    public final List<String> errors = new ArrayList<>();

    /** Runs the plugins as JEI does: every plugin's categories, then recipes, then catalysts, then GUI handlers. */
    public static JeiStandIn run(List<IModPlugin> plugins) {
        // Only these four hooks run here. JEI's loader also calls others, such as
        // registerItemSubtypes before the categories and onRuntimeAvailable after the GUI
        // handlers.
        JeiStandIn jei = new JeiStandIn();
        for (IModPlugin plugin : plugins) {
            jei.plugins.add(plugin.getPluginUid());
        }
        for (IModPlugin plugin : plugins) {
            jei.registrationLog.add(plugin.getPluginUid() + " registerCategories");
            plugin.registerCategories(jei);
        }
        for (IModPlugin plugin : plugins) {
            jei.registrationLog.add(plugin.getPluginUid() + " registerRecipes");
            plugin.registerRecipes(jei);
        }
        for (IModPlugin plugin : plugins) {
            jei.registrationLog.add(plugin.getPluginUid() + " registerRecipeCatalysts");
            plugin.registerRecipeCatalysts(jei);
        }
        for (IModPlugin plugin : plugins) {
            jei.registrationLog.add(plugin.getPluginUid() + " registerGuiHandlers");
            plugin.registerGuiHandlers(jei);
        }
        return jei;
    }

    // IRecipeCategoryRegistration

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            RecipeType<?> type = category.getRecipeType();
            if (categories.containsKey(type)) {
                throw new IllegalArgumentException("A RecipeCategory with type " + type.getUid() + " has already been registered");
            }
            categories.put(type, category);
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    // IRecipeRegistration

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipeList) {
        if (!categories.containsKey(recipeType)) {
            errors.add("recipes for " + recipeType.getUid() + " have no category");
        }
        for (T recipe : recipeList) {
            if (!recipeType.getRecipeClass().isInstance(recipe)) {
                throw new IllegalArgumentException("Recipe " + recipe + " is not a " + recipeType.getRecipeClass().getName());
            }
        }
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(recipeList);
    }

    @Override
    public void addIngredientInfo(ItemLike ingredient, Component... descriptionComponents) {
        ItemStack stack = new ItemStack(ingredient);
        if (stack.isEmpty()) {
            errors.add("info for " + ingredient + " has no item");
            return;
        }
        ingredientInfo.add(new IngredientInfo(stack, List.of(descriptionComponents)));
    }

    // IRecipeCatalystRegistration

    @Override
    public void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) {
            if (!categories.containsKey(type)) {
                errors.add("catalyst " + ingredient + " for " + type.getUid() + " which has no category");
            }
            catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(new ItemStack(ingredient));
        }
    }

    // IGuiHandlerRegistration

    @Override
    public <T extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends T> containerScreenClass, int xPos, int yPos, int width, int height, RecipeType<?>... recipeTypes) {
        clickAreas.add(new ClickArea(containerScreenClass, xPos, yPos, width, height, List.of(recipeTypes)));
    }

    // IJeiHelpers

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    // IGuiHelper

    @Override
    public IDrawable createDrawableItemLike(ItemLike itemLike) {
        ItemStack stack = new ItemStack(itemLike);
        return new Drawable(16, 16, 0, 0, "item " + stack.getItem()) {
            @Override
            public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
                guiGraphics.renderItem(stack, xOffset, yOffset);
            }
        };
    }

    @Override
    public IDrawableAnimated createAnimatedRecipeArrow(int ticksPerCycle) {
        return new AnimatedDrawable(24, 17, "recipe arrow, " + ticksPerCycle + " ticks per cycle", ticksPerCycle);
    }

    @Override
    public IDrawableStatic getSlotDrawable() {
        return new Drawable(18, 18, 0, 0, "slot");
    }

    @Override
    public IDrawableStatic getOutputSlot() {
        return new Drawable(26, 26, 18, 0, "output slot");
    }

    /** JEI's own drawables: a blit of part of its GUI texture. */
    static class Drawable implements IDrawableStatic {
        final int width;
        final int height;
        final int u;
        final int v;
        final String name;

        Drawable(int width, int height, int u, int v, String name) {
            this.width = width;
            this.height = height;
            this.u = u;
            this.v = v;
            this.name = name;
        }

        @Override
        public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
            guiGraphics.blit(GUI_TEXTURE, xOffset, yOffset, u, v, width, height, 256, 256);
        }

        @Override
        public String toString() {
            return name + " " + width + "x" + height;
        }
    }

    /** An arrow that fills from the left over one cycle; the client level's game time (in ticks) picks the frame. */
    static final class AnimatedDrawable extends Drawable implements IDrawableAnimated {
        private final int ticksPerCycle;

        AnimatedDrawable(int width, int height, String name, int ticksPerCycle) {
            super(width, height, 82, 128, name);
            this.ticksPerCycle = ticksPerCycle;
        }

        @Override
        public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
            ClientLevel level = Minecraft.getInstance().level;
            long ticks = level == null ? 0L : level.getGameTime();
            int shown = (int) (width * (ticks % ticksPerCycle) / ticksPerCycle);
            guiGraphics.blit(GUI_TEXTURE, xOffset, yOffset, u, v, shown, height, 256, 256);
        }
    }
}
