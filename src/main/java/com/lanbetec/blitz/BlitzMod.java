/*
 * Creates every registry entry of the mod through one deferred register per registry and keeps
 * each entry's handle in a static field that other classes read through get(). The suppliers
 * passed to register() run only when NeoForge fires that registry's event, so a supplier may call
 * get() on a holder from a registry filled earlier: block entity types and block items read their
 * blocks this way. The constructor is the only entry point: it attaches each register to the mod
 * event bus and adds the listeners for capabilities, network payloads, entity attributes, screens
 * and commands. Small helper methods at the end build shared block properties and register a block
 * together with its item.
 */
package com.lanbetec.blitz;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The class NeoForge constructs for the mod. Every registry object the rest of the mod reads lives
 * here; nothing in a static initialiser calls get(), so loading this class registers nothing yet.
 */
@Mod("blitz")
public class BlitzMod {
    // Components first: MicroCoverItem's constructor reads COVER_PIXELS_COMPONENT.
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "blitz");
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("blitz");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("blitz");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "blitz");
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "blitz");
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "blitz");
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, "blitz");
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, "blitz");
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "blitz");
    public static final DeferredRegister<TreeDecoratorType<?>> TREE_DECORATOR_TYPES = DeferredRegister.create(Registries.TREE_DECORATOR_TYPE, "blitz");
    /**
     * Attachment types live in a NeoForge registry, so this register takes NeoForgeRegistries.Keys
     * rather than a vanilla Registries key like the others.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "blitz");

    // Data components
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> COVER_BLOCK_COMPONENT = DATA_COMPONENTS.register("cover_block",
            () -> DataComponentType.<String>builder().persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8).build());
    /**
     * persistent() gives the value a codec, so it is saved with the item stack.
     * networkSynchronized() sends it to clients; VAR_INT writes small numbers in fewer bytes than
     * a fixed int. The cover block id above is stored the same way, as a plain string.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> COVER_PIXELS_COMPONENT = DATA_COMPONENTS.register("cover_pixels",
            () -> DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());

    // Energy blocks
    public static final DeferredBlock<BatteryStationBlock> BATTERY_STATION = blockWithItem("battery_station", () -> new BatteryStationBlock(machine()));
    /**
     * machine() builds a new Properties object on each call, so chaining noOcclusion() onto one
     * block (as the spring winder and breaker do) leaves the others unchanged.
     */
    public static final DeferredBlock<SolarPanelBlock> SOLAR_PANEL = blockWithItem("solar_panel", () -> new SolarPanelBlock(machine()));
    /**
     * noOcclusion() marks the block as not hiding the faces of its neighbours, which keeps them
     * visible around a block that does not fill its cube.
     */
    public static final DeferredBlock<SpringWinderBlock> SPRING_WINDER = blockWithItem("spring_winder", () -> new SpringWinderBlock(machine().noOcclusion()));
    public static final DeferredBlock<WoodenCrankBlock> WOODEN_CRANK_BLOCK = blockWithItem("wooden_crank_block", () -> new WoodenCrankBlock(wooden().noOcclusion()));
    /**
     * The three transformers share one block class and one set of properties, and differ here only
     * by registry name. They also share the single TRANSFORMER_BLOCK_ENTITY type registered below.
     */
    public static final DeferredBlock<TransformerBlock> LV_TRANSFORMER = blockWithItem("lv_transformer", () -> new TransformerBlock(machine()));
    public static final DeferredBlock<TransformerBlock> MV_TRANSFORMER = blockWithItem("mv_transformer", () -> new TransformerBlock(machine()));
    public static final DeferredBlock<TransformerBlock> HV_TRANSFORMER = blockWithItem("hv_transformer", () -> new TransformerBlock(machine()));
    public static final DeferredBlock<BreakerBlock> BREAKER = blockWithItem("breaker", () -> new BreakerBlock(machine().noOcclusion()));
    public static final DeferredBlock<FuseBoxBlock> FUSE_BOX = blockWithItem("fuse_box", () -> new FuseBoxBlock(machine().noOcclusion()));
    /**
     * Each cable comes from cable(), so it gets a BlockItem and identical properties. All
     * seventeen cables (four each for copper, gold, tin and iron plus glass fibre) are passed to
     * the CABLE_BLOCK_ENTITY builder. A block entity type only accepts the blocks given to
     * Builder.of, so a new cable must be added there as well.
     */
    public static final DeferredBlock<CableBlock> COPPER_CABLE = cable("copper_cable");
    public static final DeferredBlock<CableBlock> LOW_INSULATED_COPPER_CABLE = cable("low_insulated_copper_cable");
    public static final DeferredBlock<CableBlock> MEDIUM_INSULATED_COPPER_CABLE = cable("medium_insulated_copper_cable");
    public static final DeferredBlock<CableBlock> HIGH_INSULATED_COPPER_CABLE = cable("high_insulated_copper_cable");
    public static final DeferredBlock<CableBlock> GOLD_CABLE = cable("gold_cable");
    public static final DeferredBlock<CableBlock> LOW_INSULATED_GOLD_CABLE = cable("low_insulated_gold_cable");
    public static final DeferredBlock<CableBlock> MEDIUM_INSULATED_GOLD_CABLE = cable("medium_insulated_gold_cable");
    public static final DeferredBlock<CableBlock> HIGH_INSULATED_GOLD_CABLE = cable("high_insulated_gold_cable");
    public static final DeferredBlock<CableBlock> TIN_CABLE = cable("tin_cable");
    public static final DeferredBlock<CableBlock> LOW_INSULATED_TIN_CABLE = cable("low_insulated_tin_cable");
    public static final DeferredBlock<CableBlock> MEDIUM_INSULATED_TIN_CABLE = cable("medium_insulated_tin_cable");
    public static final DeferredBlock<CableBlock> HIGH_INSULATED_TIN_CABLE = cable("high_insulated_tin_cable");
    public static final DeferredBlock<CableBlock> IRON_CABLE = cable("iron_cable");
    public static final DeferredBlock<CableBlock> LOW_INSULATED_IRON_CABLE = cable("low_insulated_iron_cable");
    public static final DeferredBlock<CableBlock> MEDIUM_INSULATED_IRON_CABLE = cable("medium_insulated_iron_cable");
    public static final DeferredBlock<CableBlock> HIGH_INSULATED_IRON_CABLE = cable("high_insulated_iron_cable");
    public static final DeferredBlock<CableBlock> GLASS_FIBRE_CABLE = cable("glass_fibre_cable");

    // Machines
    public static final DeferredBlock<MaceratorBlock> MACERATOR = blockWithItem("macerator", () -> new MaceratorBlock(machine()));
    /**
     * Like the battery station, each machine gets a BlockItem from blockWithItem and its own block
     * entity type below.
     */
    public static final DeferredBlock<MagmaFormerBlock> MAGMA_FORMER = blockWithItem("magma_former", () -> new MagmaFormerBlock(machine()));
    public static final DeferredBlock<CalibellBlock> CALIBELL = blockWithItem("calibell", () -> new CalibellBlock(machine()));
    public static final DeferredBlock<ElectricFurnaceBlock> ELECTRIC_FURNACE = blockWithItem("electric_furnace", () -> new ElectricFurnaceBlock(machine()));
    /**
     * The mortar, unlike the other machines, adds noOcclusion() on top of the shared machine
     * properties.
     */
    public static final DeferredBlock<MortarBlock> MORTAR = blockWithItem("mortar", () -> new MortarBlock(machine().noOcclusion()));

    // Pipes and fluids
    public static final DeferredBlock<ItemPipeBlock> STONE_PIPE = blockWithItem("stone_pipe", () -> new ItemPipeBlock(pipe()));
    /**
     * The stone, gold and copper pipes use the same class and properties; the names are the only
     * difference visible here.
     */
    public static final DeferredBlock<ItemPipeBlock> GOLD_PIPE = blockWithItem("gold_pipe", () -> new ItemPipeBlock(pipe()));
    public static final DeferredBlock<ItemPipeBlock> COPPER_PIPE = blockWithItem("copper_pipe", () -> new ItemPipeBlock(pipe()));
    /**
     * The filter pipe has its own block class but shares ITEM_PIPE_BLOCK_ENTITY with the three
     * plain item pipes.
     */
    public static final DeferredBlock<FilterPipeBlock> FILTER_PIPE = blockWithItem("filter_pipe", () -> new FilterPipeBlock(pipe()));
    /**
     * Fluid handling runs through separate block entity types: the fluid pipe and the pump pipe
     * each have their own.
     */
    public static final DeferredBlock<FluidPipeBlock> FLUID_PIPE = blockWithItem("fluid_pipe", () -> new FluidPipeBlock(pipe()));
    /**
     * Unlike the fluid pipe, the pump pipe gets no fluid handler capability in
     * registerCapabilities.
     */
    public static final DeferredBlock<PumpPipeBlock> PUMP_PIPE = blockWithItem("pump_pipe", () -> new PumpPipeBlock(pipe()));
    /**
     * Registered with BLOCKS directly instead of blockWithItem, because its item is the custom
     * GlassFluidTankItem below rather than a plain BlockItem.
     */
    public static final DeferredBlock<GlassFluidTankBlock> GLASS_FLUID_TANK = BLOCKS.register("glass_fluid_tank",
            () -> new GlassFluidTankBlock(BlockBehaviour.Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()));
    /**
     * GLASS_FLUID_TANK.get() runs only when this supplier runs during item registration. NeoForge
     * fires that after block registration, so the block already exists by then.
     */
    public static final DeferredItem<GlassFluidTankItem> GLASS_FLUID_TANK_ITEM = ITEMS.register("glass_fluid_tank",
            () -> new GlassFluidTankItem(GLASS_FLUID_TANK.get(), new Item.Properties()));

    // Micro covers: the block has no item of its own (MICRO_COVER places it) and hands out its drops in code.
    public static final DeferredBlock<MicroCoverBlock> MICRO_COVER_BLOCK = BLOCKS.register("micro_cover",
            () -> new MicroCoverBlock(BlockBehaviour.Properties.of().strength(1.5F).dynamicShape().noLootTable().noOcclusion()));

    // Backpack, Willy and rubber
    public static final DeferredBlock<LeatherBackpackBlock> LEATHER_BACKPACK_BLOCK = BLOCKS.register("leather_backpack",
            () -> new LeatherBackpackBlock(BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.WOOL).noOcclusion().noLootTable()));
    /**
     * noLootTable() means breaking the frame drops nothing through loot tables, even though
     * blockWithItem gives it an item.
     */
    public static final DeferredBlock<WoodenWillyFrameBlock> WOODEN_WILLY_FRAME = blockWithItem("wooden_willy_frame",
            () -> new WoodenWillyFrameBlock(wooden().noOcclusion().noLootTable()));
    /**
     * randomTicks() makes the game deliver random ticks to this block; without it the log never
     * receives any.
     */
    public static final DeferredBlock<ResinLogBlock> RESIN_LOG = blockWithItem("resin_log", () -> new ResinLogBlock(wooden().randomTicks()));
    /**
     * A plain vanilla LeavesBlock. randomTicks() is needed because LeavesBlock uses random ticks
     * to decay leaves that are cut off from logs.
     */
    public static final DeferredBlock<LeavesBlock> RUBBER_LEAVES = blockWithItem("rubber_leaves",
            () -> new LeavesBlock(BlockBehaviour.Properties.of().strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion()));

    // Ores
    public static final DeferredBlock<Block> TIN_ORE = blockWithItem("tin_ore", () -> new Block(stone()));
    /**
     * Deepslate variants reuse stone(), so they break exactly like their stone counterparts, with
     * strength 3.0.
     */
    public static final DeferredBlock<Block> DEEPSLATE_TIN_ORE = blockWithItem("deepslate_tin_ore", () -> new Block(stone()));
    public static final DeferredBlock<Block> LEAD_ORE = blockWithItem("lead_ore", () -> new Block(stone()));
    public static final DeferredBlock<Block> DEEPSLATE_LEAD_ORE = blockWithItem("deepslate_lead_ore", () -> new Block(stone()));
    public static final DeferredBlock<Block> ZINC_ORE = blockWithItem("zinc_ore", () -> new Block(stone()));
    public static final DeferredBlock<Block> DEEPSLATE_ZINC_ORE = blockWithItem("deepslate_zinc_ore", () -> new Block(stone()));

    // Fuses
    public static final DeferredItem<Item> COPPER_FUSE = item("copper_fuse");
    /**
     * item() registers a plain Item with default properties. Fuses carry no behaviour of their own
     * in this file.
     */
    public static final DeferredItem<Item> GOLD_FUSE = item("gold_fuse");
    public static final DeferredItem<Item> TIN_FUSE = item("tin_fuse");
    public static final DeferredItem<Item> IRON_FUSE = item("iron_fuse");
    /**
     * The burned fuse is a separate plain item rather than a damaged state of the other fuses.
     */
    public static final DeferredItem<Item> BURNED_FUSE = item("burned_fuse");

    // Springs wear in the mortar and are rewound in the spring winder, so they need durability.
    public static final DeferredItem<CopperSpringItem> COPPER_SPRING = ITEMS.register("copper_spring",
            () -> new CopperSpringItem(new Item.Properties().durability(BlitzBalance.COPPER_SPRING_DURABILITY)));
    /**
     * All four springs use the CopperSpringItem class and differ only in durability. durability()
     * also limits the stack size to 1, so damaged springs never stack.
     */
    public static final DeferredItem<CopperSpringItem> GOLD_SPRING = ITEMS.register("gold_spring",
            () -> new CopperSpringItem(new Item.Properties().durability(BlitzBalance.GOLD_SPRING_DURABILITY)));
    public static final DeferredItem<CopperSpringItem> TIN_SPRING = ITEMS.register("tin_spring",
            () -> new CopperSpringItem(new Item.Properties().durability(BlitzBalance.TIN_SPRING_DURABILITY)));
    public static final DeferredItem<CopperSpringItem> IRON_SPRING = ITEMS.register("iron_spring",
            () -> new CopperSpringItem(new Item.Properties().durability(BlitzBalance.IRON_SPRING_DURABILITY)));
    /**
     * Capacities come from BlitzBalance. These four items are exactly the ones given an item
     * energy capability in registerCapabilities, and that capability is what BatteryStationMenu's
     * battery slots check before accepting an item.
     */
    public static final DeferredItem<SpringBatteryItem> COPPER_SPRING_BATTERY = ITEMS.register("copper_spring_battery",
            () -> new SpringBatteryItem(new Item.Properties(), BlitzBalance.COPPER_BATTERY_CAPACITY));
    public static final DeferredItem<SpringBatteryItem> GOLD_SPRING_BATTERY = ITEMS.register("gold_spring_battery",
            () -> new SpringBatteryItem(new Item.Properties(), BlitzBalance.GOLD_BATTERY_CAPACITY));
    public static final DeferredItem<SpringBatteryItem> TIN_SPRING_BATTERY = ITEMS.register("tin_spring_battery",
            () -> new SpringBatteryItem(new Item.Properties(), BlitzBalance.TIN_BATTERY_CAPACITY));
    public static final DeferredItem<SpringBatteryItem> IRON_SPRING_BATTERY = ITEMS.register("iron_spring_battery",
            () -> new SpringBatteryItem(new Item.Properties(), BlitzBalance.IRON_BATTERY_CAPACITY));

    // Dusts and raw metals
    public static final DeferredItem<Item> COPPER_DUST = item("copper_dust");
    /**
     * The dusts and raw metals below are all plain items from item(), with no behaviour of their
     * own here.
     */
    public static final DeferredItem<Item> IRON_DUST = item("iron_dust");
    public static final DeferredItem<Item> GOLD_DUST = item("gold_dust");
    public static final DeferredItem<Item> TIN_DUST = item("tin_dust");
    public static final DeferredItem<Item> LEAD_DUST = item("lead_dust");
    public static final DeferredItem<Item> ZINC_DUST = item("zinc_dust");
    public static final DeferredItem<Item> COAL_DUST = item("coal_dust");
    public static final DeferredItem<Item> CHARCOAL_DUST = item("charcoal_dust");
    public static final DeferredItem<Item> RAW_TIN = item("raw_tin");
    public static final DeferredItem<Item> RAW_LEAD = item("raw_lead");
    public static final DeferredItem<Item> RAW_ZINC = item("raw_zinc");
    public static final DeferredItem<Item> RAW_RUBBER = item("raw_rubber");

    // Tools
    public static final DeferredItem<Item> TREE_TAP = ITEMS.register("tree_tap", () -> new Item(new Item.Properties().durability(64)));
    /**
     * The chisel is registered as a plain item with no durability, unlike the tree tap above,
     * which has 64 uses.
     */
    public static final DeferredItem<Item> CHISEL = item("chisel");
    /**
     * This supplier runs during item registration, where MicroCoverItem's constructor reads
     * COVER_PIXELS_COMPONENT. That is why DATA_COMPONENTS is declared and registered first.
     */
    public static final DeferredItem<MicroCoverItem> MICRO_COVER = ITEMS.register("micro_cover", () -> new MicroCoverItem(new Item.Properties()));
    /**
     * stacksTo(1) keeps each wrench a separate stack. BatteryStationBlock checks both hands with
     * WrenchItem.isWrench before it opens its menu.
     */
    public static final DeferredItem<WrenchItem> WRENCH = ITEMS.register("wrench", () -> new WrenchItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<LeatherBackpackItem> LEATHER_BACKPACK = ITEMS.register("leather_backpack",
            () -> new LeatherBackpackItem(new Item.Properties().stacksTo(1)));
    /**
     * The party bomb item has default properties; its thrown form is PARTY_BOMB_ENTITY below.
     */
    public static final DeferredItem<PartyBombItem> PARTY_BOMB = ITEMS.register("party_bomb", () -> new PartyBombItem(new Item.Properties()));
    /**
     * Stacks to 16 rather than the default 64.
     */
    public static final DeferredItem<WoodenWillyItem> WOODEN_WILLY = ITEMS.register("wooden_willy", () -> new WoodenWillyItem(new Item.Properties().stacksTo(16)));

    // Crafting parts
    public static final DeferredItem<Item> RUBBER_SHEET = item("rubber_sheet");
    /**
     * Crafting intermediates are plain items. The casing and frame fields carry an _ITEM suffix,
     * but their registry names do not.
     */
    public static final DeferredItem<Item> PLASTIC = item("plastic");
    public static final DeferredItem<Item> LEATHER_STRAP = item("leather_strap");
    public static final DeferredItem<Item> CERAMIC_PLATE = item("ceramic_plate");
    public static final DeferredItem<Item> RESIN_PAD = item("resin_pad");
    public static final DeferredItem<Item> COPPER_COIL = item("copper_coil");
    public static final DeferredItem<Item> HEAT_PLATE = item("heat_plate");
    public static final DeferredItem<Item> SMALL_MOTOR = item("small_motor");
    public static final DeferredItem<Item> FLUID_SEAL = item("fluid_seal");
    public static final DeferredItem<Item> WOODEN_CASING_ITEM = item("wooden_casing");
    public static final DeferredItem<Item> STONE_CASING_ITEM = item("stone_casing");
    public static final DeferredItem<Item> MACHINE_FRAME_ITEM = item("machine_frame");
    public static final DeferredItem<Item> WOODEN_GEAR = item("wooden_gear");
    public static final DeferredItem<Item> STONE_GEAR = item("stone_gear");
    public static final DeferredItem<Item> COPPER_GEAR = item("copper_gear");
    public static final DeferredItem<Item> IRON_GEAR = item("iron_gear");
    public static final DeferredItem<Item> GOLD_GEAR = item("gold_gear");
    public static final DeferredItem<Item> DIAMOND_GEAR = item("diamond_gear");
    public static final DeferredItem<Item> NETHERITE_GEAR = item("netherite_gear");

    // Block entity types
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BatteryStationBlockEntity>> BATTERY_STATION_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("battery_station",
            () -> BlockEntityType.Builder.of(BatteryStationBlockEntity::new, BATTERY_STATION.get()).build(null));
    /**
     * build(null) passes no data-fixer type, so no vanilla data fixing is applied to these block
     * entities. Each BLOCK.get() call runs when the block entity type registers, which happens
     * after the blocks exist.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BreakerBlockEntity>> BREAKER_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("breaker",
            () -> BlockEntityType.Builder.of(BreakerBlockEntity::new, BREAKER.get()).build(null));
    /**
     * A single type serves all seventeen cables. CableBlockEntity::new is called for any block in
     * this list.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CableBlockEntity>> CABLE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("cable",
            () -> BlockEntityType.Builder.of(CableBlockEntity::new,
                    COPPER_CABLE.get(), LOW_INSULATED_COPPER_CABLE.get(), MEDIUM_INSULATED_COPPER_CABLE.get(), HIGH_INSULATED_COPPER_CABLE.get(),
                    GOLD_CABLE.get(), LOW_INSULATED_GOLD_CABLE.get(), MEDIUM_INSULATED_GOLD_CABLE.get(), HIGH_INSULATED_GOLD_CABLE.get(),
                    TIN_CABLE.get(), LOW_INSULATED_TIN_CABLE.get(), MEDIUM_INSULATED_TIN_CABLE.get(), HIGH_INSULATED_TIN_CABLE.get(),
                    IRON_CABLE.get(), LOW_INSULATED_IRON_CABLE.get(), MEDIUM_INSULATED_IRON_CABLE.get(), HIGH_INSULATED_IRON_CABLE.get(),
                    GLASS_FIBRE_CABLE.get()).build(null));
    /**
     * The solar panel's block entity type is exposed through the energy capability in
     * registerCapabilities, like the other energy blocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SolarPanelBlockEntity>> SOLAR_PANEL_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("solar_panel",
            () -> BlockEntityType.Builder.of(SolarPanelBlockEntity::new, SOLAR_PANEL.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SpringWinderBlockEntity>> SPRING_WINDER_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("spring_winder",
            () -> BlockEntityType.Builder.of(SpringWinderBlockEntity::new, SPRING_WINDER.get()).build(null));
    /**
     * One block entity type for all three transformer tiers; this builder lists the only blocks it
     * accepts.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TransformerBlockEntity>> TRANSFORMER_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("transformer",
            () -> BlockEntityType.Builder.of(TransformerBlockEntity::new, LV_TRANSFORMER.get(), MV_TRANSFORMER.get(), HV_TRANSFORMER.get()).build(null));
    /**
     * The wooden crank's block entity gets no capability in registerCapabilities.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WoodenCrankBlockEntity>> WOODEN_CRANK_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("wooden_crank",
            () -> BlockEntityType.Builder.of(WoodenCrankBlockEntity::new, WOODEN_CRANK_BLOCK.get()).build(null));
    /**
     * The fuse box registers only an energy capability, not an item handler, in
     * registerCapabilities.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FuseBoxBlockEntity>> FUSE_BOX_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("fuse_box",
            () -> BlockEntityType.Builder.of(FuseBoxBlockEntity::new, FUSE_BOX.get()).build(null));
    /**
     * The macerator, magma former, calibell and electric furnace each get energy and item
     * capabilities. The magma former and calibell also get a fluid capability.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MaceratorBlockEntity>> MACERATOR_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("macerator",
            () -> BlockEntityType.Builder.of(MaceratorBlockEntity::new, MACERATOR.get()).build(null));
    /**
     * The magma former is one of only two machines here that expose a fluid handler.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MagmaFormerBlockEntity>> MAGMA_FORMER_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("magma_former",
            () -> BlockEntityType.Builder.of(MagmaFormerBlockEntity::new, MAGMA_FORMER.get()).build(null));
    /**
     * The calibell's block entity exposes energy, items and fluid per side, just like the magma
     * former.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CalibellBlockEntity>> CALIBELL_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("calibell",
            () -> BlockEntityType.Builder.of(CalibellBlockEntity::new, CALIBELL.get()).build(null));
    /**
     * The electric furnace's block entity exposes energy and items per side in
     * registerCapabilities.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElectricFurnaceBlockEntity>> ELECTRIC_FURNACE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("electric_furnace",
            () -> BlockEntityType.Builder.of(ElectricFurnaceBlockEntity::new, ELECTRIC_FURNACE.get()).build(null));
    /**
     * The mortar's block entity gets no capability in registerCapabilities, so neighbours reach it
     * through none of the three handlers.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MortarBlockEntity>> MORTAR_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("mortar",
            () -> BlockEntityType.Builder.of(MortarBlockEntity::new, MORTAR.get()).build(null));
    /**
     * Covers the stone, gold and copper pipes and the filter pipe. Any block missing from this
     * list cannot hold an ItemPipeBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ItemPipeBlockEntity>> ITEM_PIPE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("item_pipe",
            () -> BlockEntityType.Builder.of(ItemPipeBlockEntity::new, STONE_PIPE.get(), GOLD_PIPE.get(), COPPER_PIPE.get(), FILTER_PIPE.get()).build(null));
    /**
     * The fluid pipe's block entity gets no fluid capability in registerCapabilities.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluidPipeBlockEntity>> FLUID_PIPE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("fluid_pipe",
            () -> BlockEntityType.Builder.of(FluidPipeBlockEntity::new, FLUID_PIPE.get()).build(null));
    /**
     * The pump pipe likewise gets no capability in registerCapabilities.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PumpPipeBlockEntity>> PUMP_PIPE_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("pump_pipe",
            () -> BlockEntityType.Builder.of(PumpPipeBlockEntity::new, PUMP_PIPE.get()).build(null));
    /**
     * The glass tank's fluid capability ignores the side, so every face sees the same handler.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GlassFluidTankBlockEntity>> GLASS_FLUID_TANK_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("glass_fluid_tank",
            () -> BlockEntityType.Builder.of(GlassFluidTankBlockEntity::new, GLASS_FLUID_TANK.get()).build(null));
    /**
     * The micro cover block's entity is created for MICRO_COVER_BLOCK only; that block has no item
     * of its own.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MicroCoverBlockEntity>> MICRO_COVER_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("micro_cover",
            () -> BlockEntityType.Builder.of(MicroCoverBlockEntity::new, MICRO_COVER_BLOCK.get()).build(null));
    /**
     * The backpack block's inventory is exposed as an item handler on every side.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LeatherBackpackBlockEntity>> LEATHER_BACKPACK_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("leather_backpack",
            () -> BlockEntityType.Builder.of(LeatherBackpackBlockEntity::new, LEATHER_BACKPACK_BLOCK.get()).build(null));

    // Entity types
    public static final DeferredHolder<EntityType<?>, EntityType<PartyBombEntity>> PARTY_BOMB_ENTITY = ENTITY_TYPES.register("party_bomb",
            () -> EntityType.Builder.<PartyBombEntity>of(PartyBombEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).clientTrackingRange(10).updateInterval(10).build("party_bomb"));
    // Tiny, so the burst never catches the player's clicks.
    public static final DeferredHolder<EntityType<?>, EntityType<PartyBurstEntity>> PARTY_BURST_ENTITY = ENTITY_TYPES.register("party_burst",
            () -> EntityType.Builder.<PartyBurstEntity>of(PartyBurstEntity::new, MobCategory.MISC).sized(0.1F, 0.1F).clientTrackingRange(10).build("party_burst"));
    /**
     * Half a block wide and just under two blocks tall. Its attributes are registered in
     * registerEntityAttributes, which a living entity needs before it can be created.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WoodenWillyEntity>> WOODEN_WILLY_ENTITY = ENTITY_TYPES.register("wooden_willy",
            () -> EntityType.Builder.<WoodenWillyEntity>of(WoodenWillyEntity::new, MobCategory.MISC).sized(0.5F, 1.975F).clientTrackingRange(10).build("wooden_willy"));

    // Menu types
    public static final DeferredHolder<MenuType<?>, MenuType<LeatherBackpackMenu>> LEATHER_BACKPACK_MENU = MENUS.register("leather_backpack",
            () -> new MenuType<>(LeatherBackpackMenu::new, FeatureFlags.DEFAULT_FLAGS));
    /**
     * IMenuTypeExtension.create calls the menu constructor that takes a RegistryFriendlyByteBuf,
     * so extra data written when the server opens the menu reaches the client. The backpack menu
     * above uses a plain MenuType and receives no such data.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MaceratorMenu>> MACERATOR_MENU = MENUS.register("macerator", () -> IMenuTypeExtension.create(MaceratorMenu::new));
    /**
     * The magma former's client menu is also built from the buffer sent when the server opens it.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MagmaFormerMenu>> MAGMA_FORMER_MENU = MENUS.register("magma_former", () -> IMenuTypeExtension.create(MagmaFormerMenu::new));
    /**
     * The calibell menu is built the same way as the magma former's.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CalibellMenu>> CALIBELL_MENU = MENUS.register("calibell", () -> IMenuTypeExtension.create(CalibellMenu::new));
    /**
     * The electric furnace menu is built the same way.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ElectricFurnaceMenu>> ELECTRIC_FURNACE_MENU = MENUS.register("electric_furnace", () -> IMenuTypeExtension.create(ElectricFurnaceMenu::new));
    /**
     * The mortar menu is built the same way, though the mortar registers no capabilities.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MortarMenu>> MORTAR_MENU = MENUS.register("mortar", () -> IMenuTypeExtension.create(MortarMenu::new));
    /**
     * The solar panel menu is built the same way.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<SolarPanelMenu>> SOLAR_PANEL_MENU = MENUS.register("solar_panel", () -> IMenuTypeExtension.create(SolarPanelMenu::new));
    /**
     * BatteryStationMenu's buffer constructor reads the block position that
     * BatteryStationBlock.useWithoutItem writes when it calls openMenu with pos.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BatteryStationMenu>> BATTERY_STATION_MENU = MENUS.register("battery_station", () -> IMenuTypeExtension.create(BatteryStationMenu::new));
    /**
     * The spring winder menu is built the same way from its buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<SpringWinderMenu>> SPRING_WINDER_MENU = MENUS.register("spring_winder", () -> IMenuTypeExtension.create(SpringWinderMenu::new));
    /**
     * The filter pipe is the only pipe with a menu.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FilterPipeMenu>> FILTER_PIPE_MENU = MENUS.register("filter_pipe", () -> IMenuTypeExtension.create(FilterPipeMenu::new));

    // Particles and sounds
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CONFETTI_PARTICLE = PARTICLE_TYPES.register("confetti", () -> new SimpleParticleType(false));
    /**
     * sound() registers a variable-range event whose id matches the registry name,
     * blitz:party_bomb_claps.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> PARTY_BOMB_CLAPS_SOUND = sound("party_bomb_claps");
    /**
     * The music event for the party bomb, registered the same way.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> PARTY_BOMB_MUSIC_SOUND = sound("party_bomb_music");
    /**
     * The fuse explosion event for the party bomb, registered the same way.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> PARTY_BOMB_FUSE_EXPLOSION_SOUND = sound("party_bomb_fuse_explosion");

    // The registered serializer is the recipe class's own instance, so getSerializer() matches it.
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<MicroCoverStonecutterRecipe>> MICRO_COVER_STONECUTTING_SERIALIZER = RECIPE_SERIALIZERS.register("micro_cover_stonecutting",
            () -> MicroCoverStonecutterRecipe.SERIALIZER);
    /**
     * The decorator type wraps RubberTreeDecorator.CODEC, through which tree configurations read
     * and write the decorator.
     */
    public static final DeferredHolder<TreeDecoratorType<?>, TreeDecoratorType<RubberTreeDecorator>> RUBBER_TREE_DECORATOR = TREE_DECORATOR_TYPES.register("rubber_tree",
            () -> new TreeDecoratorType<>(RubberTreeDecorator.CODEC));

    // Worn backpack and stored elytra; copied on death so neither vanishes with the player.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ItemStack>> BACKPACK_SLOT_ATTACHMENT = ATTACHMENT_TYPES.register("backpack_slot",
            () -> AttachmentType.builder(() -> ItemStack.EMPTY).serialize(ItemStack.OPTIONAL_CODEC).copyOnDeath().build());
    /**
     * Uses the same settings as the backpack slot. Both default to ItemStack.EMPTY, and
     * OPTIONAL_CODEC allows that empty stack to be saved.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ItemStack>> ELYTRA_SLOT_ATTACHMENT = ATTACHMENT_TYPES.register("elytra_slot",
            () -> AttachmentType.builder(() -> ItemStack.EMPTY).serialize(ItemStack.OPTIONAL_CODEC).copyOnDeath().build());

    /**
     * NeoForge passes in the mod's own event bus and container. A DeferredRegister that is never
     * registered on that bus never creates its entries, and get() on its holders would then fail.
     */
    public BlitzMod(IEventBus modEventBus, ModContainer modContainer) {
        // Data components first: items reading them in their constructors depend on these types
        // existing.
        DATA_COMPONENTS.register(modEventBus);
        // Blocks, then items. The items created by blockWithItem call holder.get() on these
        // blocks.
        BLOCKS.register(modEventBus);
        // Item suppliers, including every BlockItem from blockWithItem, run once this register
        // receives its event.
        ITEMS.register(modEventBus);
        // Block entity type suppliers read their blocks through get(), so these types depend on
        // the block register being attached too.
        BLOCK_ENTITY_TYPES.register(modEventBus);
        // Entity types, including the Willy entity whose attributes registerEntityAttributes
        // supplies.
        ENTITY_TYPES.register(modEventBus);
        // Menu types must be registered on both sides, because registerScreens reads them on the
        // client.
        MENUS.register(modEventBus);
        // Particle types, so CONFETTI_PARTICLE exists.
        PARTICLE_TYPES.register(modEventBus);
        // Sound events created by sound().
        SOUND_EVENTS.register(modEventBus);
        // The micro cover stonecutting serializer.
        RECIPE_SERIALIZERS.register(modEventBus);
        // The rubber tree decorator type.
        TREE_DECORATOR_TYPES.register(modEventBus);
        // Attachment types for the backpack and elytra slots.
        ATTACHMENT_TYPES.register(modEventBus);

        // Capabilities, payloads and attributes are mod-bus events, so their listeners go on
        // modEventBus.
        modEventBus.addListener(BlitzMod::registerCapabilities);
        modEventBus.addListener(BlitzMod::registerPayloads);
        modEventBus.addListener(BlitzMod::registerEntityAttributes);
        // registerScreens names client-only screen classes; adding its listener only on the client
        // means it never runs on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modEventBus.addListener(BlitzMod::registerScreens);
        }
        // RegisterCommandsEvent fires on the game bus, NeoForge.EVENT_BUS, not on the mod bus.
        NeoForge.EVENT_BUS.addListener(BlitzMod::registerCommands);
        // Registers Config.SPEC as a COMMON config, so it loads on both client and server.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Each lambda receives the block entity already typed by its registered type, plus the side
     * being queried, and returns that entity's handler for the side.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Cables, transformers, the solar panel, the battery station, the four machines and the
        // fuse box expose energy.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, CABLE_BLOCK_ENTITY.get(), (be, side) -> be.getEnergyStorage(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, TRANSFORMER_BLOCK_ENTITY.get(), (be, side) -> be.getEnergyStorage(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, SOLAR_PANEL_BLOCK_ENTITY.get(), (be, side) -> be.getEnergyStorage(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, BATTERY_STATION_BLOCK_ENTITY.get(), (be, side) -> be.getEnergyStorage(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, MACERATOR_BLOCK_ENTITY.get(), (be, side) -> be.getEnergyStorage(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, MAGMA_FORMER_BLOCK_ENTITY.get(), (be, side) -> be.getEnergyStorage(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, CALIBELL_BLOCK_ENTITY.get(), (be, side) -> be.getEnergyStorage(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ELECTRIC_FURNACE_BLOCK_ENTITY.get(), (be, side) -> be.getEnergyStorage(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, FUSE_BOX_BLOCK_ENTITY.get(), (be, side) -> be.getEnergyStorage(side));

        // Item handlers go to the item pipes, the four machines and the backpack. This method
        // gives the battery station no item handler, so its slots are filled through its menu.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ITEM_PIPE_BLOCK_ENTITY.get(), (be, side) -> be.getItemHandler(side));
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, MACERATOR_BLOCK_ENTITY.get(), (be, side) -> be.getItemHandler(side));
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, MAGMA_FORMER_BLOCK_ENTITY.get(), (be, side) -> be.getItemHandler(side));
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, CALIBELL_BLOCK_ENTITY.get(), (be, side) -> be.getItemHandler(side));
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ELECTRIC_FURNACE_BLOCK_ENTITY.get(), (be, side) -> be.getItemHandler(side));
        // The backpack ignores the side and returns the same inventory from every face.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, LEATHER_BACKPACK_BLOCK_ENTITY.get(), (be, side) -> be.getInventory());

        // Only the magma former, calibell and glass tank get fluid handlers here.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, MAGMA_FORMER_BLOCK_ENTITY.get(), (be, side) -> be.getFluidHandler(side));
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, CALIBELL_BLOCK_ENTITY.get(), (be, side) -> be.getFluidHandler(side));
        // The tank's handler takes no side, so one handler serves all faces.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, GLASS_FLUID_TANK_BLOCK_ENTITY.get(), (be, side) -> be.getFluidHandler());

        // A new SpringBatteryEnergyStorage wrapping the stack is built each time the capability is
        // queried. This is the only item energy registration in this method, so among this mod's
        // items only the four spring batteries pass the battery station's slot check.
        event.registerItem(Capabilities.EnergyStorage.ITEM, (stack, context) -> new SpringBatteryEnergyStorage(stack),
                COPPER_SPRING_BATTERY.get(), GOLD_SPRING_BATTERY.get(), TIN_SPRING_BATTERY.get(), IRON_SPRING_BATTERY.get());
    }

    /**
     * The "1" passed to registrar() is the protocol version for these payloads.
     */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // A client and server need matching versions to exchange these payloads.
        PayloadRegistrar registrar = event.registrar("1");
        // Five payloads travel from client to server: bucket mode, bucket drain, micro cover
        // removal, wrench pickup and opening the backpack.
        registrar.playToServer(FluidBucketModePayload.TYPE, FluidBucketModePayload.STREAM_CODEC, FluidBucketModePayload::handle);
        registrar.playToServer(BucketDrainFluidPayload.TYPE, BucketDrainFluidPayload.STREAM_CODEC, BucketDrainFluidPayload::handle);
        registrar.playToServer(MicroCoverRemovePayload.TYPE, MicroCoverRemovePayload.STREAM_CODEC, MicroCoverRemovePayload::handle);
        registrar.playToServer(WrenchPickupBlockPayload.TYPE, WrenchPickupBlockPayload.STREAM_CODEC, WrenchPickupBlockPayload::handle);
        registrar.playToServer(OpenBackpackPayload.TYPE, OpenBackpackPayload.STREAM_CODEC, OpenBackpackPayload::handle);
        // The micro cover sync payload is the only one sent from server to client.
        registrar.playToClient(MicroCoverSyncPayload.TYPE, MicroCoverSyncPayload.STREAM_CODEC, MicroCoverSyncPayload::handle);
    }

    /**
     * Attributes are registered only for the Willy entity; the party bomb and burst entities get
     * none here.
     */
    private static void registerEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(WOODEN_WILLY_ENTITY.get(), WoodenWillyEntity.createAttributes().build());
    }

    /**
     * Each screen constructor is bound to its menu type, so the client builds that screen whenever
     * the server opens the matching menu. Every menu type registered above is bound here.
     */
    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(LEATHER_BACKPACK_MENU.get(), LeatherBackpackScreen::new);
        event.register(MACERATOR_MENU.get(), MaceratorScreen::new);
        event.register(MAGMA_FORMER_MENU.get(), MagmaFormerScreen::new);
        event.register(CALIBELL_MENU.get(), CalibellScreen::new);
        event.register(ELECTRIC_FURNACE_MENU.get(), ElectricFurnaceScreen::new);
        event.register(MORTAR_MENU.get(), MortarScreen::new);
        event.register(SOLAR_PANEL_MENU.get(), SolarPanelScreen::new);
        event.register(BATTERY_STATION_MENU.get(), BatteryStationScreen::new);
        event.register(SPRING_WINDER_MENU.get(), SpringWinderScreen::new);
        event.register(FILTER_PIPE_MENU.get(), FilterPipeScreen::new);
    }

    /**
     * Hands the command dispatcher to BlitzCommands, which adds the mod's commands.
     */
    private static void registerCommands(RegisterCommandsEvent event) {
        BlitzCommands.register(event.getDispatcher());
    }

    /**
     * Strength 2.0 with metal sound. Each call returns a fresh Properties, so callers can chain
     * more settings onto it safely.
     */
    private static BlockBehaviour.Properties machine() {
        return BlockBehaviour.Properties.of().strength(2.0F).sound(SoundType.METAL);
    }

    /**
     * Pipes break faster than machines (0.5 against 2.0) and always skip occlusion.
     */
    private static BlockBehaviour.Properties pipe() {
        return BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.METAL).noOcclusion();
    }

    /**
     * Used for the crank, the Willy frame and the resin log; the frame and log chain extra
     * settings onto the fresh object.
     */
    private static BlockBehaviour.Properties wooden() {
        return BlockBehaviour.Properties.of().strength(1.5F).sound(SoundType.WOOD);
    }

    /**
     * Shared by all six ores.
     */
    private static BlockBehaviour.Properties stone() {
        return BlockBehaviour.Properties.of().strength(3.0F).sound(SoundType.STONE);
    }

    /**
     * Cables use strength 0.3 and the wool sound; blockWithItem gives each one a BlockItem.
     */
    private static DeferredBlock<CableBlock> cable(String name) {
        return blockWithItem(name, () -> new CableBlock(BlockBehaviour.Properties.of().strength(0.3F).sound(SoundType.WOOL).noOcclusion()));
    }

    // Every placeable block gets a plain BlockItem: JEI turns blocks into items, and wrench pickup
    // restores block entity data through BlockItem.
    private static <B extends Block> DeferredBlock<B> blockWithItem(String name, Supplier<B> block) {
        // The block supplier is stored, not run, at this point.
        DeferredBlock<B> holder = BLOCKS.register(name, block);
        // The item uses the same name as the block, so both share the id blitz:name. holder.get()
        // runs only when the item supplier runs during item registration, after blocks exist.
        ITEMS.register(name, () -> new BlockItem(holder.get(), new Item.Properties()));
        // The returned holder is what the static field stores and what later code passes to get().
        return holder;
    }

    /**
     * A plain Item with default properties, which stack to 64.
     */
    private static DeferredItem<Item> item(String name) {
        // Each call creates its own Properties, so no settings are shared between items.
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    /**
     * The sound's id repeats the registry name, blitz:name, which is the key a resource pack's
     * sounds.json uses.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        // createVariableRangeEvent lets the hearing range grow with the volume the sound is played
        // at, instead of using a fixed range.
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("blitz", name)));
    }
}
