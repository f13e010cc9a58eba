/*
 * Declares item tag keys in the shared "c" namespace for ingots, gems, dusts, raw materials, ores,
 * gears and a few crafting materials, so other code can match items by tag instead of by a
 * specific item. Every constant is built through the private common helper, which pairs the item
 * registry with namespace "c" and the given path. The keys are only identifiers: which items
 * belong to a tag comes from tag data loaded by the game, not from this class.
 */
package com.lanbetec.blitz;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class BlitzItemTags {
    /**
     * Each key names one registry tag, for example this one resolves to c:ingots/copper in the
     * item registry.
     */
    public static final TagKey<Item> COPPER_INGOTS = common("ingots/copper");
    public static final TagKey<Item> GOLD_INGOTS = common("ingots/gold");
    public static final TagKey<Item> IRON_INGOTS = common("ingots/iron");
    public static final TagKey<Item> NETHERITE_INGOTS = common("ingots/netherite");
    public static final TagKey<Item> TIN_INGOTS = common("ingots/tin");
    public static final TagKey<Item> LEAD_INGOTS = common("ingots/lead");
    public static final TagKey<Item> ZINC_INGOTS = common("ingots/zinc");

    public static final TagKey<Item> DIAMOND_GEMS = common("gems/diamond");
    public static final TagKey<Item> REDSTONE_DUSTS = common("dusts/redstone");

    public static final TagKey<Item> GUNPOWDERS = common("gunpowders");
    public static final TagKey<Item> GLASS_BLOCKS = common("glass_blocks");
    public static final TagKey<Item> GLASS_PANES = common("glass_panes");
    public static final TagKey<Item> PAPER = common("paper");

    public static final TagKey<Item> DYES = common("dyes");
    public static final TagKey<Item> RUBBERS = common("rubbers");

    /**
     * Raw materials and ores are kept as separate tags, so a recipe can accept a raw chunk without
     * also matching the ore block item.
     */
    public static final TagKey<Item> RAW_COPPER_MATERIALS = common("raw_materials/copper");
    public static final TagKey<Item> RAW_IRON_MATERIALS = common("raw_materials/iron");
    public static final TagKey<Item> RAW_GOLD_MATERIALS = common("raw_materials/gold");
    public static final TagKey<Item> RAW_TIN_MATERIALS = common("raw_materials/tin");
    public static final TagKey<Item> RAW_LEAD_MATERIALS = common("raw_materials/lead");
    public static final TagKey<Item> RAW_ZINC_MATERIALS = common("raw_materials/zinc");

    public static final TagKey<Item> COPPER_ORES = common("ores/copper");
    public static final TagKey<Item> IRON_ORES = common("ores/iron");
    public static final TagKey<Item> GOLD_ORES = common("ores/gold");
    public static final TagKey<Item> TIN_ORES = common("ores/tin");
    public static final TagKey<Item> LEAD_ORES = common("ores/lead");
    public static final TagKey<Item> ZINC_ORES = common("ores/zinc");

    /**
     * Gear paths use a "gears/" prefix plus the material, matching the seven gear items the mod
     * registers elsewhere.
     */
    public static final TagKey<Item> WOODEN_GEARS = common("gears/wooden");
    public static final TagKey<Item> STONE_GEARS = common("gears/stone");
    public static final TagKey<Item> COPPER_GEARS = common("gears/copper");
    public static final TagKey<Item> GOLD_GEARS = common("gears/gold");
    public static final TagKey<Item> IRON_GEARS = common("gears/iron");
    public static final TagKey<Item> DIAMOND_GEARS = common("gears/diamond");
    public static final TagKey<Item> NETHERITE_GEARS = common("gears/netherite");

    /**
     * The private constructor stops instances from being created, since the class only holds
     * constants.
     */
    private BlitzItemTags() {
    }

    /**
     * The path must use valid resource path characters (lowercase letters, digits, slashes,
     * underscores and similar), because fromNamespaceAndPath rejects other characters with an
     * exception during class initialisation.
     */
    private static TagKey<Item> common(String path) {
        return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", path));
    }
}
