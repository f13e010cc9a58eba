// Stand-in for net.minecraft.world.item.crafting.RecipeType (Minecraft): the kind of a recipe (smelting, stonecutting...).
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<SmeltingRecipe> SMELTING = register("smelting");
    RecipeType<StonecutterRecipe> STONECUTTING = register("stonecutting");

    static <T extends Recipe<?>> RecipeType<T> register(String id) {
        return simple(ResourceLocation.withDefaultNamespace(id));
    }

    /**
     * This simple registers too, unlike NeoForge's; toString gives minecraft:smelting where
     * Minecraft gives smelting.
     */
    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, id, new RecipeType<T>() {
            @Override
            public String toString() {
                return id.toString();
            }
        });
    }
}
