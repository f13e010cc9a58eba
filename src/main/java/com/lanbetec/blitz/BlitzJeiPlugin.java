/*
 * Connects the mod's processing recipes and item descriptions to the JEI recipe viewer, which
 * finds the class through @JeiPlugin and calls its register methods. Two instances of one category
 * class are registered, one in mortar mode and one in macerator mode, and then the same recipe
 * list is added under both recipe types. Catalysts tie the mortar and macerator to those types,
 * and click areas on the two machine screens open the matching recipe list. The two RecipeType
 * constants are the keys shared by all of these steps, so renaming one means every use here must
 * still agree.
 */
package com.lanbetec.blitz;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;

@JeiPlugin
public class BlitzJeiPlugin implements IModPlugin {
    /**
     * The uid is blitz:mortar_processing and the recipe class is BlitzProcessingRecipe; both types
     * use the same class, which is why one list can be registered under each.
     */
    public static final RecipeType<BlitzProcessingRecipe> MORTAR_RECIPE_TYPE =
            RecipeType.create("blitz", "mortar_processing", BlitzProcessingRecipe.class);
    public static final RecipeType<BlitzProcessingRecipe> MACERATOR_RECIPE_TYPE =
            RecipeType.create("blitz", "macerator_processing", BlitzProcessingRecipe.class);

    @Override
    public ResourceLocation getPluginUid() {
        // JEI identifies the plugin by this id, so it must not clash with another plugin's uid.
        return ResourceLocation.fromNamespaceAndPath("blitz", "jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // One GuiHelper is shared by both category instances; only the Mode argument differs, and
        // it decides which machine each category stands for.
        IGuiHelper guiHelper = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(
                new BlitzProcessingRecipeCategory(guiHelper, BlitzProcessingRecipeCategory.Mode.MORTAR),
                new BlitzProcessingRecipeCategory(guiHelper, BlitzProcessingRecipeCategory.Mode.MACERATOR)
        );
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // This list is added unchanged under both types, so each recipe in it is offered to both
        // the mortar category and the macerator category.
        List<BlitzProcessingRecipe> recipes = BlitzProcessingRecipes.all();
        registration.addRecipes(MORTAR_RECIPE_TYPE, recipes);
        registration.addRecipes(MACERATOR_RECIPE_TYPE, recipes);
        // Each addInfo call attaches one translated description page to one item. Mod entries are
        // read through BlitzMod's get(), while vanilla Items and Blocks constants are passed
        // directly.
        addInfo(registration, BlitzMod.MORTAR.get(), "jei.blitz.info.mortar");
        addInfo(registration, BlitzMod.MACERATOR.get(), "jei.blitz.info.macerator");
        addInfo(registration, BlitzMod.MAGMA_FORMER.get(), "jei.blitz.info.magma_former");
        addInfo(registration, BlitzMod.CALIBELL.get(), "jei.blitz.info.calibell");
        addInfo(registration, BlitzMod.ELECTRIC_FURNACE.get(), "jei.blitz.info.electric_furnace");
        addInfo(registration, BlitzMod.SOLAR_PANEL.get(), "jei.blitz.info.solar_panel");
        addInfo(registration, BlitzMod.WOODEN_CRANK_BLOCK.get(), "jei.blitz.info.wooden_crank");
        addInfo(registration, BlitzMod.SPRING_WINDER.get(), "jei.blitz.info.spring_winder");
        addInfo(registration, BlitzMod.BATTERY_STATION.get(), "jei.blitz.info.battery_station");
        addInfo(registration, BlitzMod.LV_TRANSFORMER.get(), "jei.blitz.info.lv_transformer");
        addInfo(registration, BlitzMod.MV_TRANSFORMER.get(), "jei.blitz.info.mv_transformer");
        addInfo(registration, BlitzMod.HV_TRANSFORMER.get(), "jei.blitz.info.hv_transformer");
        addInfo(registration, BlitzMod.BREAKER.get(), "jei.blitz.info.breaker");
        addInfo(registration, BlitzMod.FUSE_BOX.get(), "jei.blitz.info.fuse_box");
        addInfo(registration, BlitzMod.MICRO_COVER.get(), "jei.blitz.info.micro_cover");
        addInfo(registration, BlitzMod.TREE_TAP.get(), "jei.blitz.info.tree_tap");
        addInfo(registration, BlitzMod.CHISEL.get(), "jei.blitz.info.chisel");
        addInfo(registration, BlitzMod.PARTY_BOMB.get(), "jei.blitz.info.party_bomb");
        addInfo(registration, BlitzMod.WOODEN_WILLY.get(), "jei.blitz.info.wooden_willy");
        addInfo(registration, BlitzMod.WOODEN_WILLY_FRAME.get(), "jei.blitz.info.wooden_willy_frame");
        addInfo(registration, BlitzMod.COPPER_CABLE.get(), "jei.blitz.info.copper_cable");
        addInfo(registration, BlitzMod.GOLD_CABLE.get(), "jei.blitz.info.gold_cable");
        addInfo(registration, BlitzMod.STONE_PIPE.get(), "jei.blitz.info.stone_pipe");
        addInfo(registration, BlitzMod.GOLD_PIPE.get(), "jei.blitz.info.gold_pipe");
        addInfo(registration, BlitzMod.COPPER_PIPE.get(), "jei.blitz.info.copper_pipe");
        addInfo(registration, BlitzMod.FILTER_PIPE.get(), "jei.blitz.info.filter_pipe");
        addInfo(registration, BlitzMod.FLUID_PIPE.get(), "jei.blitz.info.fluid_pipe");
        addInfo(registration, BlitzMod.PUMP_PIPE.get(), "jei.blitz.info.pump_pipe");
        addInfo(registration, BlitzMod.GLASS_FLUID_TANK.get(), "jei.blitz.info.glass_fluid_tank");
        addInfo(registration, BlitzMod.RUBBER_SHEET.get(), "jei.blitz.info.rubber_sheet");
        addInfo(registration, BlitzMod.PLASTIC.get(), "jei.blitz.info.plastic");
        addInfo(registration, BlitzMod.WOODEN_CASING_ITEM.get(), "jei.blitz.info.wooden_casing");
        addInfo(registration, BlitzMod.STONE_CASING_ITEM.get(), "jei.blitz.info.stone_casing");
        addInfo(registration, BlitzMod.MACHINE_FRAME_ITEM.get(), "jei.blitz.info.machine_frame");
        addInfo(registration, BlitzMod.LEATHER_STRAP.get(), "jei.blitz.info.leather_strap");
        addInfo(registration, BlitzMod.CERAMIC_PLATE.get(), "jei.blitz.info.ceramic_plate");
        addInfo(registration, BlitzMod.RESIN_PAD.get(), "jei.blitz.info.resin_pad");
        addInfo(registration, BlitzMod.COPPER_COIL.get(), "jei.blitz.info.copper_coil");
        addInfo(registration, BlitzMod.HEAT_PLATE.get(), "jei.blitz.info.heat_plate");
        addInfo(registration, BlitzMod.SMALL_MOTOR.get(), "jei.blitz.info.small_motor");
        addInfo(registration, BlitzMod.FLUID_SEAL.get(), "jei.blitz.info.fluid_seal");
        addInfo(registration, BlitzMod.WRENCH.get(), "jei.blitz.info.wrench");
        addInfo(registration, BlitzMod.LEATHER_BACKPACK.get(), "jei.blitz.info.leather_backpack");
        // All seven gears share the jei.blitz.info.gear key, so editing that one language entry
        // changes the text shown for every gear.
        addInfo(registration, BlitzMod.WOODEN_GEAR.get(), "jei.blitz.info.gear");
        addInfo(registration, BlitzMod.STONE_GEAR.get(), "jei.blitz.info.gear");
        addInfo(registration, BlitzMod.COPPER_GEAR.get(), "jei.blitz.info.gear");
        addInfo(registration, BlitzMod.IRON_GEAR.get(), "jei.blitz.info.gear");
        addInfo(registration, BlitzMod.GOLD_GEAR.get(), "jei.blitz.info.gear");
        addInfo(registration, BlitzMod.DIAMOND_GEAR.get(), "jei.blitz.info.gear");
        addInfo(registration, BlitzMod.NETHERITE_GEAR.get(), "jei.blitz.info.gear");
        // The four working fuses share one key, while the burned fuse has its own key so that its
        // description can differ.
        addInfo(registration, BlitzMod.COPPER_FUSE.get(), "jei.blitz.info.fuse");
        addInfo(registration, BlitzMod.GOLD_FUSE.get(), "jei.blitz.info.fuse");
        addInfo(registration, BlitzMod.TIN_FUSE.get(), "jei.blitz.info.fuse");
        addInfo(registration, BlitzMod.IRON_FUSE.get(), "jei.blitz.info.fuse");
        addInfo(registration, BlitzMod.BURNED_FUSE.get(), "jei.blitz.info.burned_fuse");
        // Spring batteries each get a key with a material suffix, so each one can describe its own
        // tier.
        addInfo(registration, BlitzMod.COPPER_SPRING_BATTERY.get(), "jei.blitz.info.spring_battery.copper");
        addInfo(registration, BlitzMod.GOLD_SPRING_BATTERY.get(), "jei.blitz.info.spring_battery.gold");
        addInfo(registration, BlitzMod.TIN_SPRING_BATTERY.get(), "jei.blitz.info.spring_battery.tin");
        addInfo(registration, BlitzMod.IRON_SPRING_BATTERY.get(), "jei.blitz.info.spring_battery.iron");
        // Vanilla raw materials share the raw_material key with the mod's tin, lead and zinc, so
        // all six show the same description.
        addInfo(registration, Items.RAW_COPPER, "jei.blitz.info.raw_material");
        addInfo(registration, Items.RAW_IRON, "jei.blitz.info.raw_material");
        addInfo(registration, Items.RAW_GOLD, "jei.blitz.info.raw_material");
        addInfo(registration, BlitzMod.RAW_TIN.get(), "jei.blitz.info.raw_material");
        addInfo(registration, BlitzMod.RAW_LEAD.get(), "jei.blitz.info.raw_material");
        addInfo(registration, BlitzMod.RAW_ZINC.get(), "jei.blitz.info.raw_material");
        // Blocks are accepted because a Block is an ItemLike; JEI attaches the page to the block's
        // item form, which is what appears in its ingredient list.
        addInfo(registration, Blocks.COPPER_ORE, "jei.blitz.info.ore_block");
        addInfo(registration, Blocks.DEEPSLATE_COPPER_ORE, "jei.blitz.info.ore_block");
        addInfo(registration, Blocks.IRON_ORE, "jei.blitz.info.ore_block");
        addInfo(registration, Blocks.DEEPSLATE_IRON_ORE, "jei.blitz.info.ore_block");
        addInfo(registration, Blocks.GOLD_ORE, "jei.blitz.info.ore_block");
        addInfo(registration, Blocks.DEEPSLATE_GOLD_ORE, "jei.blitz.info.ore_block");
        addInfo(registration, BlitzMod.TIN_ORE.get(), "jei.blitz.info.ore_block");
        addInfo(registration, BlitzMod.DEEPSLATE_TIN_ORE.get(), "jei.blitz.info.ore_block");
        addInfo(registration, BlitzMod.LEAD_ORE.get(), "jei.blitz.info.ore_block");
        addInfo(registration, BlitzMod.DEEPSLATE_LEAD_ORE.get(), "jei.blitz.info.ore_block");
        addInfo(registration, BlitzMod.ZINC_ORE.get(), "jei.blitz.info.ore_block");
        addInfo(registration, BlitzMod.DEEPSLATE_ZINC_ORE.get(), "jei.blitz.info.ore_block");
        // The six metal dusts share one description, and the two fuel dusts below share a
        // different one.
        addInfo(registration, BlitzMod.COPPER_DUST.get(), "jei.blitz.info.metal_dust");
        addInfo(registration, BlitzMod.IRON_DUST.get(), "jei.blitz.info.metal_dust");
        addInfo(registration, BlitzMod.GOLD_DUST.get(), "jei.blitz.info.metal_dust");
        addInfo(registration, BlitzMod.TIN_DUST.get(), "jei.blitz.info.metal_dust");
        addInfo(registration, BlitzMod.LEAD_DUST.get(), "jei.blitz.info.metal_dust");
        addInfo(registration, BlitzMod.ZINC_DUST.get(), "jei.blitz.info.metal_dust");
        addInfo(registration, BlitzMod.COAL_DUST.get(), "jei.blitz.info.fuel_dust");
        addInfo(registration, BlitzMod.CHARCOAL_DUST.get(), "jei.blitz.info.fuel_dust");
        // Vanilla inputs are given processing hints; cactus and beetroot both point at
        // dye_processing, and five stone-type blocks share stone_processing.
        addInfo(registration, Items.BONE, "jei.blitz.info.bone_processing");
        addInfo(registration, Items.SUGAR_CANE, "jei.blitz.info.cane_processing");
        addInfo(registration, Blocks.CACTUS, "jei.blitz.info.dye_processing");
        addInfo(registration, Items.BEETROOT, "jei.blitz.info.dye_processing");
        addInfo(registration, Blocks.CLAY, "jei.blitz.info.clay_processing");
        addInfo(registration, Blocks.GRAVEL, "jei.blitz.info.stone_processing");
        addInfo(registration, Items.COBBLESTONE, "jei.blitz.info.stone_processing");
        addInfo(registration, Items.COBBLED_DEEPSLATE, "jei.blitz.info.stone_processing");
        addInfo(registration, Blocks.SANDSTONE, "jei.blitz.info.stone_processing");
        addInfo(registration, Blocks.RED_SANDSTONE, "jei.blitz.info.stone_processing");
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Catalysts list the mortar and macerator as the machines for each type, so looking up
        // uses of either block in JEI leads to its recipe tab.
        registration.addRecipeCatalyst(BlitzMod.MORTAR.get(), MORTAR_RECIPE_TYPE);
        registration.addRecipeCatalyst(BlitzMod.MACERATOR.get(), MACERATOR_RECIPE_TYPE);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // The rectangle is x=45, y=34, 15 wide and 18 tall, relative to the screen's GUI origin,
        // so it covers x 45 to 59 and y 34 to 51. The macerator area has the same size at x=71. If
        // the progress indicator in a screen texture moves, these numbers must move with it, or
        // clicks will miss the area.
        registration.addRecipeClickArea(MortarScreen.class, 45, 34, 15, 18, MORTAR_RECIPE_TYPE);
        registration.addRecipeClickArea(MaceratorScreen.class, 71, 34, 15, 18, MACERATOR_RECIPE_TYPE);
    }

    /**
     * The key is wrapped in Component.translatable, so the text is looked up in the client's
     * language file when it is shown, and a missing entry shows the raw key.
     */
    private static void addInfo(IRecipeRegistration registration, ItemLike item, String key) {
        registration.addIngredientInfo(item, Component.translatable(key));
    }
}
