/*
 * Checks each machine by playing it through the shared text game. Each test builds its machine at
 * its own x on row z 0 with machine(), drives it with text actions through Game.play, and checks
 * the game's replies, the block entity's fields, its sided capabilities or the client's rendered
 * vertices. The helpers be, cap and drawn all address the block at x 64 0. A test must therefore
 * place its machine at that x before calling them. Because the game and its world are shared by
 * all tests, each test keeps to its own x so that its blocks never touch another's.
 */
package com.lanbetec.blitz;

import static com.lanbetec.blitz.Game.play;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

/** Machines, played in x 200..299 at z 0; every machine faces north. */
class MachineJobsTest {

    /** Stands south of x 64 0, places the block held in slot 0 there, fills its energy and opens its menu with the empty hand. */
    private static void machine(int x, String... items) {
        // The inventory is emptied first, so the n-th item given lands in hotbar slot n, and later
        // "select" actions rely on that order.
        Game.hold(items);
        Game.at(x, 64, 2);
        // Using slot 0 on the top face of y 63 places the machine at y 64; "look" aims at it so
        // the energy command reaches it; slot 0 is then empty, so the last use is an empty-hand
        // use that opens the menu.
        play("use " + x + " 63 0 up", "look " + x + " 64 0", "/blitz energy max", "select 0", "use " + x + " 64 0 up");
    }

    /**
     * The cast is unchecked, so a test that asks for the wrong block entity type fails with a
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private static <T> T be(int x) {
        return (T) Game.get().level.getBlockEntity(new BlockPos(x, 64, 0));
    }

    /**
     * Queries the server level for the capability on one face; a null result means that face
     * offers none, as the front-face check expects.
     */
    private static <T> T cap(net.neoforged.neoforge.capabilities.BlockCapability<T, Direction> c, int x, Direction side) {
        return Game.get().level.getCapability(c, new BlockPos(x, 64, 0), side);
    }

    /** Every vertex the client's renderer of the block entity at x 64 0 records, as text. */
    private static List<String> drawn(int x) {
        // The recording buffer source keeps every vertex the renderer emits, so the tests can
        // compare two renders or measure quads.
        RecordingBufferSource buffers = new RecordingBufferSource();
        var client = Game.get().minecraft;
        // Renders the client level's copy of the block entity at partial tick 0, so only server
        // ticks change what is drawn.
        client.getBlockEntityRenderDispatcher().render(client.level.getBlockEntity(new BlockPos(x, 64, 0)), 0F, new PoseStack(), buffers);
        // All buffers are flattened into one list, so two calls are equal only when every vertex
        // matches in the same order.
        return buffers.buffers.values().stream().flatMap(b -> b.vertices.stream()).map(Object::toString).toList();
    }

    @Test
    void maceratorGrindsRawCopperIn100TicksAndPushesTheDustIntoTheChest() {
        // Slot 0 holds the macerator, slot 1 the chest placed east of it, and slot 2 the raw
        // copper that is clicked into machine slot 1.
        machine(200, "blitz:macerator", "minecraft:chest", "minecraft:raw_copper 2");
        // East is index 3 of DATA_ORDER: DISABLED -> ITEM_INPUT -> ITEM_OUTPUT.
        play("select 1", "use 201 63 0 up", "button 3", "button 3", "click 35", "click 1", "tick 50");
        String screen = play("screen");
        assertTrue(screen.contains("\"container.macerator\""), screen);
        // 1400 of 1600 FE fill 16 of 18 rows; 50 of 100 ticks 8 of 15 columns.
        assertTrue(screen.contains("9x16 blitz:textures/gui/macerator_gui.png uv(235, 239)"), screen);
        assertTrue(screen.contains("8x18 blitz:textures/gui/macerator_gui.png uv(176, 237)"), screen);
        // After 99 ticks the machine is still lit at progress 99, and the chest at x 201 is still
        // empty.
        String out = play("tick 49", "show 200 64 0", "show 201 64 0");
        assertTrue(out.contains("lit=true") && out.contains("progress:99") && out.contains("data: {Items:[]}"), out);
        // Tick 100 finishes the grind: 4 dust reach the chest, 1 raw copper stays, and progress
        // resets. Energy falls from 1600 to 1200, which is 4 FE a tick.
        out = play("tick 1", "show 200 64 0", "show 201 64 0");
        assertTrue(out.contains("{id:\"blitz:copper_dust\",count:4,Slot:0b}"), out);
        assertTrue(out.contains("{id:\"minecraft:raw_copper\",count:1,Slot:1}],Size:6},progress:0,energy:1200"), out);
    }

    @Test
    void magmaFormerMakesTheSelectedBlockAndTheArrowButtonChangesIt() {
        machine(205, "blitz:magma_former", "minecraft:water_bucket", "minecraft:lava_bucket");
        play("select 1", "use 205 64 0 up", "select 2", "use 205 64 0 up", "tick 50");
        // The menu is listed before button 101, so it shows the cobblestone made under the first
        // selection; the screen after the button shows stone as the selected block.
        String out = play("menu", "button 101", "screen");
        assertTrue(out.contains("slot 1: 1 minecraft:cobblestone"), out);
        // Menu data: 975 of 6000 mB fill 2 rows of each tank, 1400 FE 15 rows, heat 12 of 120 the thermometer.
        assertTrue(out.contains("9x2 blitz:textures/gui/magma_former_gui.png uv(244, 253)"), out);
        assertTrue(out.contains("9x2 blitz:textures/gui/magma_former_gui.png uv(232, 253)"), out);
        assertTrue(out.contains("9x15 blitz:textures/gui/magma_former_gui.png uv(184, 240)"), out);
        assertTrue(out.contains("\"container.magma_former\"") && out.contains("16x16 1 minecraft:stone"), out);
        // The quick click empties output slot 1, so after 80 more ticks it holds a single stone,
        // and each tank has fallen from 975 to 925.
        out = play("click 1 quick", "tick 80", "menu", "show 205 64 0");
        assertTrue(out.contains("slot 1: 1 minecraft:stone") && out.contains("waterAmount:925,lavaAmount:925"), out);
    }

    @Test
    void calibellMakesIceFromWater() {
        machine(210, "blitz:calibell", "minecraft:water_bucket");
        String out = play("select 1", "use 210 64 0 up", "tick 50", "screen");
        assertTrue(out.contains("\"container.calibell\"") && out.contains("9x18 blitz:textures/gui/calibell_gui.png uv(212, 237)"), out);
        // After 100 ticks the one ice is made and the bucket's water is all used up.
        out = play("tick 50", "menu", "show 210 64 0");
        assertTrue(out.contains("slot 0: 1 minecraft:ice") && out.contains("waterAmount:0"), out);
    }

    @Test
    void electricFurnaceSmeltsRawIronOnEnergyAlone() {
        machine(215, "blitz:electric_furnace", "minecraft:raw_iron");
        String out = play("click 30", "click 0", "tick 35", "screen");
        assertTrue(out.contains("\"container.electric_furnace\"") && out.contains("9x16 blitz:textures/gui/electric_furnace_gui.png uv(235, 239)"), out);
        assertTrue(out.contains("5x18 blitz:textures/gui/electric_furnace_gui.png uv(246, 237)"), out);
        out = play("tick 35", "menu", "show 215 64 0");
        // 1600 minus 1180 is 420 FE over 70 ticks, an average of 6 FE a tick.
        assertTrue(out.contains("slot 1: 1 minecraft:iron_ingot") && out.contains("energy:1180"), out);
    }

    @Test
    void mortarWithACopperSpringGrindsCoalAndWearsTheSpring() {
        machine(220, "blitz:mortar", "blitz:copper_spring", "minecraft:coal 2");
        // The spring goes into slot 1 and the two coal into slot 0.
        String out = play("click 32", "click 1", "click 33", "click 0", "tick 50", "screen");
        assertTrue(out.contains("\"container.mortar\"") && out.contains("8x18 blitz:textures/gui/mortar_gui.png uv(176, 0)"), out);
        out = play("tick 50", "menu");
        // One grind leaves one coal, puts one coal dust in slot 2 and wears the spring to damage 2
        // of 8.
        assertTrue(out.contains("slot 0: 1 minecraft:coal") && out.contains("damage 2/8") && out.contains("slot 2: 1 blitz:coal_dust"), out);
    }

    @Test
    void sideButtonCyclesAFaceAndRedstoneButtonStopsTheMachineWithoutASignal() {
        machine(225, "blitz:macerator", "minecraft:raw_copper", "minecraft:redstone_block");
        MaceratorBlockEntity m = be(225);
        // Button 0 targets the north face, which is the front.
        play("button 0");
        assertEquals(MachineSideMode.DISABLED, m.getSideMode(Direction.NORTH), "the front never cycles");
        List<MachineSideMode> seen = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            play("button 3");
            seen.add(m.getSideMode(Direction.EAST));
        }
        // Four presses on the east face run the whole cycle once and end back at DISABLED.
        assertEquals(List.of(MachineSideMode.ITEM_INPUT, MachineSideMode.ITEM_OUTPUT, MachineSideMode.ENERGY_INPUT, MachineSideMode.DISABLED), seen);
        // Button 200 with no signal keeps progress at 0, the block unlit and the energy untouched
        // at 1600.
        play("click 34", "click 1", "button 200", "tick 5");
        assertEquals("[0, false, 1600]", List.of(m.dataAccess.get(2), m.getBlockState().getValue(MaceratorBlock.LIT), m.energyStorage.getEnergyStored()).toString());
        // The redstone block is placed at x 224, beside the machine on the west. With a signal, 5
        // ticks give progress 5 and the block lights.
        play("select 2", "use 224 63 0 up", "tick 5");
        assertEquals("[5, true]", List.of(m.dataAccess.get(2), m.getBlockState().getValue(MaceratorBlock.LIT)).toString());
    }

    @Test
    void jeiListsBothProcessingCategoriesWithAll26Recipes() {
        String out = play("jei");
        // 26 matches the size of BlitzProcessingRecipes.all() checked in the recipe test.
        assertTrue(out.contains("category blitz:mortar_processing \"jei.blitz.category.mortar\": 26 recipes, catalysts [1 blitz:mortar"), out);
        assertTrue(out.contains("category blitz:macerator_processing \"jei.blitz.category.macerator\": 26 recipes, catalysts [1 blitz:macerator"), out);
        assertTrue(out.contains("95 info pages") && out.contains("click area on MortarScreen at 45,34 15x18")
                && out.contains("click area on MaceratorScreen at 71,34 15x18"), out);
    }

    @Test
    void maceratorFanTurnsOnlyWhileLit() {
        machine(230, "blitz:macerator", "minecraft:raw_copper 64");
        // After 2 ticks the machine is grinding, so two renders one tick apart must differ.
        play("click 34", "click 1", "tick 2");
        List<String> before = drawn(230);
        play("tick 1");
        assertNotEquals(before, drawn(230), "lit: the fan turns");
        // Quick-clicking slot 1 takes the input away, so the machine goes unlit. The non-empty
        // check keeps two empty renders from passing as a fan that stands.
        play("click 1 quick", "tick 2");
        before = drawn(230);
        play("tick 1");
        assertFalse(before.isEmpty());
        assertEquals(before, drawn(230), "unlit: the fan stands");
    }

    @Test
    void magmaFormerGaugesFollowItsTanks() {
        machine(235, "blitz:magma_former", "minecraft:water_bucket", "minecraft:lava_bucket", "minecraft:lava_bucket", "minecraft:water_bucket");
        // Button 200, which stops a machine without a signal, keeps the tanks from being drawn
        // down while the buckets go in: water, then two lava.
        play("button 200", "select 1", "use 235 64 0 up", "select 2", "use 235 64 0 up", "select 3", "use 235 64 0 up");
        assertEquals(List.of(1.0, 2.0), gaugeHeights(), "water 1000, lava 2000");
        play("select 4", "use 235 64 0 up");
        assertEquals(List.of(1.0, 1.0), gaugeHeights(), "water 2000, lava 2000");
    }

    @Test
    void gaugeOnAWestFrontFacesWest() {
        Game.hold("blitz:magma_former", "minecraft:water_bucket");
        // The player stands at x 278, west of the spot at x 280, and the machine placed there
        // fronts west. With only water put in, a single four-vertex quad is drawn.
        Game.at(278, 64, 0);
        play("look 280 63 0", "use 280 63 0 up", "select 1", "use 280 64 0 up");
        List<String> v = drawn(280);
        // Counter-clockwise seen from the front: (v1 - v0) x (v2 - v1) points out of the west face.
        double[][] p = new double[3][];
        // Splitting on parentheses and commas leaves fields 1 to 3 of each vertex string as its x,
        // y and z.
        for (int i = 0; i < 3; i++) p[i] = java.util.Arrays.stream(v.get(i).split("[(,)]"), 1, 4).mapToDouble(Double::parseDouble).toArray();
        // This is the x part of the cross product, built from the y and z differences. A negative
        // value points toward minus x, which is west.
        double crossX = (p[1][1] - p[0][1]) * (p[2][2] - p[1][2]) - (p[1][2] - p[0][2]) * (p[2][1] - p[1][1]);
        assertTrue(v.size() == 4 && crossX < 0, "wound toward the viewer " + v);
    }

    @Test
    void lavaKeyHeldEmptiesBucketsOfLavaOnly() {
        machine(238, "blitz:magma_former", "minecraft:water_bucket", "minecraft:lava_bucket", "minecraft:bucket 2");
        // With the menu closed, the water bucket and then the lava bucket are emptied into the
        // machine, and the replies must carry both emptying sounds.
        String out = play("close", "select 1", "use 238 64 0 up", "select 2", "use 238 64 0 up");
        assertTrue(out.contains("sound minecraft:item.bucket.empty at") && out.contains("bucket.empty_lava"), out);
        // The client's payload takes the lava; the use packet the game also sends must not take water.
        play("select 3", "key key.blitz.bucket_lava_mode down", "use 238 64 0 up", "key key.blitz.bucket_lava_mode up");
        // Saving the block entity exposes the water tank, which must still hold the 1000 from the
        // first bucket.
        assertEquals(1000, ((MagmaFormerBlockEntity) be(238)).saveWithoutMetadata(Game.get().level.registryAccess()).getInt("waterAmount"));
    }

    /** Heights of the two gauge quads, sorted, in units of the lower one. */
    private static List<Double> gaugeHeights() {
        List<Double> h = new ArrayList<>();
        List<String> v = drawn(235);
        // Two quads of four vertices each, one per tank.
        assertEquals(8, v.size(), v.toString());
        for (int q = 0; q < 2; q++) {
            // The starting bounds are 9 and -9, and each vertex y replaces them, so each quad's
            // own span is measured.
            double lo = 9, hi = -9;
            for (String s : v.subList(q * 4, q * 4 + 4)) {
                // Field 2 after splitting on "(" and "," is the vertex y.
                double y = Double.parseDouble(s.split("[(,]")[2].strip());
                lo = Math.min(lo, y);
                hi = Math.max(hi, y);
            }
            h.add(hi - lo);
        }
        h.sort(null);
        // Sorting first makes the ratio at least 1, rounded to two places. For example, heights
        // 0.25 and 0.5 give List.of(1.0, 2.0).
        return List.of(1.0, Math.round(h.get(1) / h.get(0) * 100) / 100.0);
    }

    @Test
    void recipesMatchByTagOrItemAndCarryTheirYields() {
        assertEquals("raw_tin_to_dust 2/4", recipe(new ItemStack(BlitzMod.RAW_TIN.get())));
        assertEquals("raw_copper_to_dust 2/4", recipe(new ItemStack(Items.RAW_COPPER)));
        assertEquals("redstone_ore_to_redstone 6/12", recipe(new ItemStack(Blocks.DEEPSLATE_REDSTONE_ORE)));
        assertEquals("bone_block_to_bonemeal 9/18", recipe(new ItemStack(Blocks.BONE_BLOCK)));
        assertEquals("coal_to_dust 1/2", recipe(new ItemStack(Items.COAL)));
        assertEquals("stone_to_sand 1/2", recipe(new ItemStack(Blocks.COBBLED_DEEPSLATE)));
        // Stone and the empty stack have no recipe, so find returns null for them.
        assertNull(BlitzProcessingRecipes.find(new ItemStack(Blocks.STONE)));
        assertNull(BlitzProcessingRecipes.find(ItemStack.EMPTY));
        assertEquals(26, BlitzProcessingRecipes.all().size());
    }

    private static String recipe(ItemStack in) {
        BlitzProcessingRecipe r = BlitzProcessingRecipes.find(in);
        // The text reads path, mortar count, then macerator count. It throws on a null recipe, so
        // it is only called with inputs that have one.
        return r.id().getPath() + " " + r.createMortarOutput().getCount() + "/" + r.createMaceratorOutput().getCount();
    }

    @Test
    void outputRoomStallsTheMachinesAndTheMortarFillsSlot3OnlyToItsStackSize() {
        machine(240, "blitz:macerator", "minecraft:raw_copper 2");
        MaceratorBlockEntity m = be(240);
        play("click 34", "click 1");
        for (int s = 2; s < 5; s++) m.inventory.setStackInSlot(s, new ItemStack(Items.COBBLESTONE, 64));
        // 61 dust leaves room for 3, but one grind makes 4, so the grind is refused while the
        // other output slots are full of cobblestone.
        m.inventory.setStackInSlot(5, new ItemStack(BlitzMod.COPPER_DUST.get(), 61));
        play("tick 5");
        assertEquals(0, m.dataAccess.get(2), "room for 3 of 4 dust");
        m.inventory.setStackInSlot(5, new ItemStack(BlitzMod.COPPER_DUST.get(), 60));
        play("tick 5");
        assertEquals(5, m.dataAccess.get(2), "room for 4");
        m.inventory.setStackInSlot(5, new ItemStack(Items.COBBLESTONE, 64));
        // A face set to ITEM_OUTPUT with no inventory beside it drops the dust, so full slots no longer stall.
        play("button 3", "button 3", "tick 100");
        assertEquals(1, m.inventory.getStackInSlot(1).getCount());
        assertTrue(Game.get().level.getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity i
                && i.getItem().is(BlitzMod.COPPER_DUST.get()) && i.getItem().getCount() == 4 && i.getX() > 241));

        machine(245, "blitz:mortar", "blitz:copper_spring", "minecraft:raw_copper 2");
        MortarBlockEntity mortar = be(245);
        play("click 32", "click 1", "click 33", "click 0");
        mortar.inventory.setItem(2, new ItemStack(BlitzMod.COPPER_DUST.get(), 64));
        // The mortar makes 2 copper dust from raw copper. Slot 2 is full and slot 3 has room for
        // 1, so nothing is ground.
        mortar.inventory.setItem(3, new ItemStack(BlitzMod.COPPER_DUST.get(), 63));
        play("tick 100");
        assertEquals("[2, 63]", List.of(mortar.inventory.getItem(0).getCount(), mortar.inventory.getItem(3).getCount()).toString(), "no room for both dust");
        mortar.inventory.setItem(3, new ItemStack(BlitzMod.COPPER_DUST.get(), 62));
        play("tick 100");
        // At 62 the 2 dust fit, so slot 3 fills to exactly 64 and one raw copper remains.
        assertEquals("[1, 64]", List.of(mortar.inventory.getItem(0).getCount(), mortar.inventory.getItem(3).getCount()).toString());
        play("tick 100");
        assertEquals(1, mortar.inventory.getItem(0).getCount(), "both outputs full");

        machine(250, "blitz:electric_furnace", "minecraft:raw_iron");
        ElectricFurnaceBlockEntity f = be(250);
        f.inventory.setStackInSlot(1, new ItemStack(Items.IRON_INGOT, 64));
        // With output slot 1 full of ingots the furnace stalls, and the unchanged 1600 shows a
        // stalled furnace spends no energy.
        play("click 30", "click 0", "tick 71");
        assertEquals("[1, 1600]", List.of(f.inventory.getStackInSlot(0).getCount(), f.energyStorage.getEnergyStored()).toString());
    }

    @Test
    void mortarKeepsEachItemInItsSlotThroughASaveAndLoad() {
        machine(260, "blitz:mortar", "blitz:copper_spring");
        play("click 32", "click 1");
        MortarBlockEntity mortar = be(260);
        mortar.inventory.setItem(3, new ItemStack(BlitzMod.COAL_DUST.get()));
        var registries = Game.get().level.registryAccess();
        MortarBlockEntity loaded = new MortarBlockEntity(mortar.getBlockPos(), mortar.getBlockState());
        // The save goes through saveWithoutMetadata and loadWithComponents into a fresh entity at
        // the same position and state.
        loaded.loadWithComponents(mortar.saveWithoutMetadata(registries), registries);
        assertEquals(mortar.inventory.getItems().toString(), loaded.inventory.getItems().toString());
        assertTrue(loaded.inventory.getItem(1).is(BlitzMod.COPPER_SPRING.get()));
    }

    @Test
    void sidedCapabilitiesFollowTheFaceModesAndTheFrontOffersNone() {
        machine(255, "blitz:macerator");
        play("button 3");
        IItemHandler east = cap(Capabilities.ItemHandler.BLOCK, 255, Direction.EAST);
        assertNull(cap(Capabilities.ItemHandler.BLOCK, 255, Direction.NORTH));
        assertEquals(1, east.insertItem(0, new ItemStack(Items.STONE), false).getCount(), "not grindable");
        // The handler places items by kind, not by the index asked for: raw iron offered at 5 ends
        // in inventory slot 1, and the battery offered at 1 ends in slot 0.
        assertTrue(east.insertItem(5, new ItemStack(Items.RAW_IRON, 3), false).isEmpty());
        assertTrue(east.insertItem(1, new ItemStack(BlitzMod.COPPER_SPRING_BATTERY.get()), false).isEmpty());
        MaceratorBlockEntity m = be(255);
        assertEquals("[1 spring battery, 3 raw iron]", "[" + m.inventory.getStackInSlot(0).getCount() + " spring battery, "
                + m.inventory.getStackInSlot(1).getCount() + " raw iron]");
        assertTrue(east.extractItem(1, 1, false).isEmpty(), "ITEM_INPUT gives nothing");
        // The second press sets the east face to ITEM_OUTPUT. Slot 2 then gives its sand, while
        // the raw iron in slot 1 still cannot be taken.
        play("button 3");
        m.inventory.setStackInSlot(2, new ItemStack(Items.SAND, 5));
        assertTrue(east.extractItem(1, 1, false).isEmpty());
        assertEquals(5, east.extractItem(2, 64, false).getCount());
    }

    @Test
    void overloadOffersAreRefusedAndHeatTheMaceratorUntilItExplodes() {
        machine(290, "blitz:macerator");
        // Three presses set the east face to ENERGY_INPUT, with the store cleared first.
        play("/blitz energy clear", "button 3", "button 3", "button 3");
        MaceratorBlockEntity m = be(290);
        IEnergyStorage east = cap(Capabilities.EnergyStorage.BLOCK, 290, Direction.EAST);
        assertEquals("[0, 0]", List.of(east.receiveEnergy(17, true), m.meltdownHeat).toString(), "simulated offers never heat");
        assertEquals(0, east.receiveEnergy(17, false));
        assertEquals(10, m.meltdownHeat, "17 FE: ceil(17 / 16) x 5");
        assertEquals(16, east.receiveEnergy(16, false));
        assertEquals(9, m.meltdownHeat, "an accepted transfer cools by one");
        assertEquals(0, cap(Capabilities.EnergyStorage.BLOCK, 290, Direction.WEST).receiveEnergy(8, false), "DISABLED face");
        // Each refused 40 FE offer adds ceil(40 / 16) x 5 = 15 heat on top of the 9 left, and the
        // next tick sets off a radius-4 explosion centred on the block.
        for (int i = 0; i < 7; i++) east.receiveEnergy(40, false);
        String out = play("tick 1");
        assertTrue(out.contains("explosion Explosion{290.5, 64.5, 0.5, radius=4.0, TNT"), out);
    }
}
