/*
 * Defines the fixed list of mortar and macerator processing recipes in code and looks them up by
 * input stack. The list is built once, when the class loads, through the two create helpers, which
 * give each recipe an id in the blitz namespace and its two yields. all hands the whole list to
 * callers, and find scans it in order for the first ingredient that accepts a stack.
 */
package com.lanbetec.blitz;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

public final class BlitzProcessingRecipes {
    /**
     * This list is built during class initialization from registered items and blocks, so the
     * class must not be used before those entries exist. In every entry the macerator yield is
     * twice the mortar yield, and entries without explicit yields get 2 and 4.
     */
    private static final List<BlitzProcessingRecipe> RECIPES = List.of(
        create("raw_copper_to_dust", Ingredient.of(BlitzItemTags.RAW_COPPER_MATERIALS), new ItemStack(BlitzMod.COPPER_DUST.get())),
        create("raw_iron_to_dust", Ingredient.of(BlitzItemTags.RAW_IRON_MATERIALS), new ItemStack(BlitzMod.IRON_DUST.get())),
        create("raw_gold_to_dust", Ingredient.of(BlitzItemTags.RAW_GOLD_MATERIALS), new ItemStack(BlitzMod.GOLD_DUST.get())),
        create("raw_tin_to_dust", Ingredient.of(BlitzItemTags.RAW_TIN_MATERIALS), new ItemStack(BlitzMod.TIN_DUST.get())),
        create("raw_lead_to_dust", Ingredient.of(BlitzItemTags.RAW_LEAD_MATERIALS), new ItemStack(BlitzMod.LEAD_DUST.get())),
        create("raw_zinc_to_dust", Ingredient.of(BlitzItemTags.RAW_ZINC_MATERIALS), new ItemStack(BlitzMod.ZINC_DUST.get())),
        create("copper_ore_to_dust", Ingredient.of(Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE), new ItemStack(BlitzMod.COPPER_DUST.get())),
        create("iron_ore_to_dust", Ingredient.of(Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE), new ItemStack(BlitzMod.IRON_DUST.get())),
        create("gold_ore_to_dust", Ingredient.of(Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE), new ItemStack(BlitzMod.GOLD_DUST.get())),
        create("tin_ore_to_dust", Ingredient.of(BlitzMod.TIN_ORE.get(), BlitzMod.DEEPSLATE_TIN_ORE.get()), new ItemStack(BlitzMod.TIN_DUST.get())),
        create("lead_ore_to_dust", Ingredient.of(BlitzMod.LEAD_ORE.get(), BlitzMod.DEEPSLATE_LEAD_ORE.get()), new ItemStack(BlitzMod.LEAD_DUST.get())),
        create("zinc_ore_to_dust", Ingredient.of(BlitzMod.ZINC_ORE.get(), BlitzMod.DEEPSLATE_ZINC_ORE.get()), new ItemStack(BlitzMod.ZINC_DUST.get())),
        create("coal_to_dust", Ingredient.of(Items.COAL), new ItemStack(BlitzMod.COAL_DUST.get()), 1, 2),
        create("charcoal_to_dust", Ingredient.of(Items.CHARCOAL), new ItemStack(BlitzMod.CHARCOAL_DUST.get()), 1, 2),
        create("bone_to_bonemeal", Ingredient.of(Items.BONE), new ItemStack(Items.BONE_MEAL), 3, 6),
        create("bone_block_to_bonemeal", Ingredient.of(Blocks.BONE_BLOCK), new ItemStack(Items.BONE_MEAL), 9, 18),
        create("sugar_cane_to_sugar", Ingredient.of(Items.SUGAR_CANE), new ItemStack(Items.SUGAR), 2, 4),
        create("cactus_to_green_dye", Ingredient.of(Blocks.CACTUS), new ItemStack(Items.GREEN_DYE), 2, 4),
        create("beetroot_to_red_dye", Ingredient.of(Items.BEETROOT), new ItemStack(Items.RED_DYE), 2, 4),
        create("clay_block_to_clay_ball", Ingredient.of(Blocks.CLAY), new ItemStack(Items.CLAY_BALL), 4, 8),
        create("stone_to_sand", Ingredient.of(Blocks.COBBLESTONE, Blocks.COBBLED_DEEPSLATE), new ItemStack(Items.SAND), 1, 2),
        create("gravel_to_sand", Ingredient.of(Blocks.GRAVEL), new ItemStack(Items.SAND), 1, 2),
        create("sandstone_to_sand", Ingredient.of(Blocks.SANDSTONE), new ItemStack(Items.SAND), 2, 4),
        create("red_sandstone_to_red_sand", Ingredient.of(Blocks.RED_SANDSTONE), new ItemStack(Items.RED_SAND), 2, 4),
        create("redstone_ore_to_redstone", Ingredient.of(Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE), new ItemStack(Items.REDSTONE), 6, 12),
        create("lapis_ore_to_lapis", Ingredient.of(Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE), new ItemStack(Items.LAPIS_LAZULI), 6, 12)
    );

    private BlitzProcessingRecipes() {
    }

    public static List<BlitzProcessingRecipe> all() {
        // List.of gives an unmodifiable list, so callers can read the recipes but cannot add or
        // remove any.
        return RECIPES;
    }

    @Nullable
    public static BlitzProcessingRecipe find(ItemStack input) {
        // An empty stack is rejected before any ingredient is tested, and the result is null.
        if (input.isEmpty()) {
            return null;
        }

        // The first match wins, so if two ingredients accepted the same item, the entry listed
        // earlier would decide the output. A null result means no recipe accepts the stack.
        for (BlitzProcessingRecipe recipe : RECIPES) {
            if (recipe.matches(input)) {
                return recipe;
            }
        }
        return null;
    }

    private static BlitzProcessingRecipe create(String path, Ingredient input, ItemStack output) {
        // These are the default yields: for example, raw_copper_to_dust gives 2 copper dust from
        // the mortar and 4 from the macerator.
        return create(path, input, output, 2, 4);
    }

    private static BlitzProcessingRecipe create(String path, Ingredient input, ItemStack output, int mortarYield, int maceratorYield) {
        // The id joins the blitz namespace and the path, for example blitz:coal_to_dust; the
        // output stack is kept as the prototype that the recipe copies later.
        return new BlitzProcessingRecipe(ResourceLocation.fromNamespaceAndPath("blitz", path), input, output, mortarYield, maceratorYield);
    }
}
