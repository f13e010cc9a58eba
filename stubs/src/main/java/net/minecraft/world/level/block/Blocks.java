// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft): the vanilla blocks the mod and a superflat world need, registered under minecraft:.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().air().replaceable().noCollission().noLootTable()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    /**
     * A plain Block here, where Minecraft uses a grass block class that spreads and has a snowy
     * property, so none of that happens.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().replaceable().noCollission().strength(100.0F).noLootTable()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().replaceable().noCollission().strength(100.0F).noLootTable()));
    /**
     * Sand, red sand and gravel are plain blocks here and never fall, unlike Minecraft's falling
     * blocks.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block GOLD_ORE = register("gold_ore", ore(3.0F));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", ore(4.5F));
    public static final Block IRON_ORE = register("iron_ore", ore(3.0F));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", ore(4.5F));
    /**
     * Oak log has no axis property here, unlike Minecraft's pillar block; basalt and bone block
     * likewise.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F).sound(SoundType.WOOD)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()));
    /**
     * Lapis and redstone ores are plain blocks here, so they drop no experience and redstone ore
     * does not light up, unlike in Minecraft.
     */
    public static final Block LAPIS_ORE = register("lapis_ore", ore(3.0F));
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", ore(4.5F));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final Block SANDSTONE = register("sandstone", new Block(Properties.of().strength(0.8F).requiresCorrectToolForDrops()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops()));
    public static final Block REDSTONE_ORE = register("redstone_ore", ore(3.0F));
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", ore(4.5F));
    /**
     * Ice is a plain block without Minecraft's slipperiness or melting.
     */
    public static final Block ICE = register("ice", new Block(Properties.of().strength(0.5F).sound(SoundType.GLASS).noOcclusion()));
    /**
     * Cactus and sugar cane are plain blocks: random ticks are flagged, but they neither grow nor,
     * for cactus, hurt entities as in Minecraft.
     */
    public static final Block CACTUS = register("cactus", new Block(Properties.of().strength(0.4F).sound(SoundType.WOOL).randomTicks()));
    public static final Block CLAY = register("clay", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS).randomTicks()));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block CAULDRON = register("cauldron", new CauldronBlock(Properties.of().strength(2.0F).requiresCorrectToolForDrops().noOcclusion()));
    public static final Block WATER_CAULDRON = register("water_cauldron", new LayeredCauldronBlock(Properties.ofFullCopy(CAULDRON)));
    public static final Block LAVA_CAULDRON = register("lava_cauldron", new LavaCauldronBlock(Properties.ofFullCopy(CAULDRON).lightLevel(s -> 15)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.of().strength(5.0F, 6.0F).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final Block RED_SANDSTONE = register("red_sandstone", new Block(Properties.of().strength(0.8F).requiresCorrectToolForDrops()));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block BASALT = register("basalt", new Block(Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops()));
    public static final Block BONE_BLOCK = register("bone_block", new Block(Properties.of().strength(2.0F).requiresCorrectToolForDrops()));
    public static final Block BLACKSTONE = register("blackstone", new Block(Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(Properties.of().strength(3.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block STONECUTTER = register("stonecutter", new StonecutterBlock(Properties.of().strength(3.5F).requiresCorrectToolForDrops()));
    public static final Block COPPER_ORE = register("copper_ore", ore(3.0F));
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", ore(4.5F));

    private Blocks() {
    }

    private static Block ore(float strength) {
        return new Block(Properties.of().strength(strength, 3.0F).requiresCorrectToolForDrops());
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
