// Stand-in for net.minecraft.world.item.Items (Minecraft): the vanilla items the mod names, plus a block item for every vanilla block.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public class Items {
    // Blocks that have no item of their own.
    private static final Set<String> NO_ITEM = Set.of("air", "water", "lava", "water_cauldron", "lava_cauldron",
            "powder_snow_cauldron", "fire", "redstone_wire", "piston_head", "moving_piston");

    public static final Item AIR = blockItem("air", Blocks.AIR);
    public static final Item STONE = block("stone");
    public static final Item COBBLESTONE = block("cobblestone");
    public static final Item COBBLED_DEEPSLATE = block("cobbled_deepslate");
    public static final Item OAK_PLANKS = block("oak_planks");
    public static final Item OAK_LOG = block("oak_log");
    public static final Item SAND = block("sand");
    public static final Item RED_SAND = block("red_sand");
    public static final Item ICE = block("ice");
    public static final Item GLASS = block("glass");
    public static final Item SUGAR_CANE = block("sugar_cane");
    public static final Item REDSTONE = blockOr("redstone", "redstone_wire", new Item.Properties());
    /**
     * The water and lava buckets here have no crafting remainder, unlike Minecraft, where both
     * leave an empty bucket after crafting.
     */
    public static final Item BUCKET = item("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = item("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    public static final Item LAVA_BUCKET = item("lava_bucket", new BucketItem(Fluids.LAVA, new Item.Properties().stacksTo(1)));
    public static final Item ELYTRA = item("elytra", new Item.Properties().durability(432));
    public static final Item IRON_CHESTPLATE = item("iron_chestplate", new Item.Properties().durability(240));
    public static final Item NAME_TAG = item("name_tag", new NameTagItem(new Item.Properties()));
    public static final Item STICK = item("stick", new Item.Properties());
    public static final Item GUNPOWDER = item("gunpowder", new Item.Properties());
    public static final Item COAL = item("coal", new Item.Properties());
    public static final Item CHARCOAL = item("charcoal", new Item.Properties());
    public static final Item IRON_INGOT = item("iron_ingot", new Item.Properties());
    public static final Item GOLD_INGOT = item("gold_ingot", new Item.Properties());
    public static final Item COPPER_INGOT = item("copper_ingot", new Item.Properties());
    public static final Item BONE = item("bone", new Item.Properties());
    public static final Item BONE_MEAL = item("bone_meal", new Item.Properties());
    public static final Item SUGAR = item("sugar", new Item.Properties());
    public static final Item GREEN_DYE = item("green_dye", new Item.Properties());
    public static final Item BEETROOT = item("beetroot", new Item.Properties());
    public static final Item RED_DYE = item("red_dye", new Item.Properties());
    public static final Item CLAY_BALL = item("clay_ball", new Item.Properties());
    public static final Item LAPIS_LAZULI = item("lapis_lazuli", new Item.Properties());
    public static final Item RAW_COPPER = item("raw_copper", new Item.Properties());
    public static final Item RAW_IRON = item("raw_iron", new Item.Properties());
    public static final Item RAW_GOLD = item("raw_gold", new Item.Properties());
    /**
     * The axes, elytra and chestplate here are plain items with durability only, unlike
     * Minecraft's axe, elytra and armour item classes with tiers, attributes and their own
     * behaviour.
     */
    public static final Item WOODEN_AXE = item("wooden_axe", new Item.Properties().durability(59));
    public static final Item STONE_AXE = item("stone_axe", new Item.Properties().durability(131));
    public static final Item GOLDEN_AXE = item("golden_axe", new Item.Properties().durability(32));
    public static final Item IRON_AXE = item("iron_axe", new Item.Properties().durability(250));
    public static final Item DIAMOND_AXE = item("diamond_axe", new Item.Properties().durability(1561));
    public static final Item NETHERITE_AXE = item("netherite_axe", new Item.Properties().durability(2031));

    static {
        // Every other vanilla block gets a plain block item under its own id.
        List<ResourceLocation> ids = new ArrayList<>(BuiltInRegistries.BLOCK.keySet());
        ids.sort(null);
        // Every registered block outside NO_ITEM that still lacks an item gets a plain BlockItem
        // under its own id here, whereas Minecraft leaves some blocks without an item and gives
        // others special item classes.
        for (ResourceLocation id : ids) {
            Block block = BuiltInRegistries.BLOCK.get(id);
            if (id.getNamespace().equals("minecraft") && !NO_ITEM.contains(id.getPath())
                    && !BuiltInRegistries.ITEM.containsKey(id) && !Item.BY_BLOCK.containsKey(block)) {
                blockItem(id.getPath(), block);
            }
        }
    }

    private static Item block(String id) {
        return blockOr(id, id, new Item.Properties());
    }

    /** A block item for the named block when the host has that block, else a plain item. */
    private static Item blockOr(String id, String blockId, Item.Properties properties) {
        ResourceLocation blockKey = ResourceLocation.withDefaultNamespace(blockId);
        if (BuiltInRegistries.BLOCK.containsKey(blockKey) && !blockId.equals("air")) {
            return item(id, new BlockItem(BuiltInRegistries.BLOCK.get(blockKey), properties));
        }
        return item(id, properties);
    }

    private static Item blockItem(String id, Block block) {
        return item(id, new BlockItem(block, new Item.Properties()));
    }

    private static Item item(String id, Item.Properties properties) {
        return item(id, new Item(properties));
    }

    private static Item item(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }
}
