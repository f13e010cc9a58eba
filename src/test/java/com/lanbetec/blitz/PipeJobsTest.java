/*
 * Drives a scripted game through text commands passed to Game.play: "use", "select", "click",
 * "tick", "show", "render", "break" and "menu". Tests build layouts of chests, item pipes, pumps,
 * fluid pipes and glass tanks, then check the block-state text from "show", the renderer output,
 * or block entity and fluid-handler values. A test starts with Game.at to place the player and
 * Game.hold to fill the hotbar. "select n" then picks hotbar slot n, counted from 0. "use x 63 z
 * up" clicks the top of the block below, so placed blocks sit at y 64, where show, break and the
 * casting helpers look.
 */
package com.lanbetec.blitz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Pipes, pumps and glass tanks, played at x 300..399. */
class PipeJobsTest {

    @Test
    void pumpMovesChestItemsOneAtATimeThroughItemPipes() {
        // Chest at 300 holds 3 cobblestone, pump at 301, stone pipes at 302 and 303, chest at 304.
        itemLine(300, 3);
        assertTrue(show(303, 0).contains("east=true,") && show(301, 0).contains("west=true]"), "arms toward the chests");
        // After 33 ticks the first chest is down from 3 to 2, and the pump shows the single item
        // it took.
        play("tick 33");
        assertTrue(show(300, 0).contains("cobblestone\",count:2"), "one item taken");
        assertTrue(show(301, 0).contains("visualItem:{id:\"minecraft:cobblestone\",count:1}"));
        // 250 more ticks move the other two, so all 3 end up in the far chest.
        play("tick 250");
        assertTrue(show(300, 0).contains("Items:[]"));
        assertTrue(show(304, 0).contains("cobblestone\",count:3"));
    }

    @Test
    void filterPipePassesCobblestoneAndPushesDirtBack() {
        Game.at(312, 64, -3);
        Game.hold("minecraft:chest 3", "blitz:pump_pipe", "blitz:stone_pipe 3", "blitz:filter_pipe", "minecraft:cobblestone 2", "minecraft:dirt");
        // Hotbar slots are 0 chest, 1 pump, 2 stone pipe, 3 filter, 4 cobblestone, 5 dirt. A chest
        // menu numbers the chest 0..26, the main inventory 27..53 and the hotbar 54..62, so "click
        // 59 quick" moves the dirt from hotbar slot 5 into the chest at 310. The stone pipes at
        // 312 z 1 and z 2 lead to the chest at 312 z 3, giving a side route past the filter at
        // 313.
        play("use 310 63 0 up", "use 314 63 0 up", "use 312 63 3 up", "select 1", "use 311 63 0 up", "select 2", "use 312 63 0 up",
                "use 312 63 1 up", "use 312 63 2 up", "select 3", "use 313 63 0 up", "use 310 64 0 up", "click 59 quick", "close", "tick 80");
        assertTrue(show(313, 0).contains("carried:{id:\"minecraft:dirt\""), "dirt passes an empty filter");
        // The filter is set only after the dirt has reached it, so the next tick pass shows an
        // item already inside being sent back.
        String menu = play("use 313 64 0 up", "menu", "click 36", "click 0", "click 36", "screen", "close");
        assertTrue(menu.contains("menu blitz:filter_pipe") && menu.contains("screen container.filter_pipe"), menu);
        play("tick 20");
        assertTrue(show(312, 0).contains("carried:{id:\"minecraft:dirt\""), "dirt pushed back into the stone pipe");
        // Slot 58 is hotbar slot 4, the cobblestone.
        play("use 310 64 0 up", "click 58 quick", "close", "tick 300");
        assertTrue(show(314, 0).contains("Items:[{id:\"minecraft:cobblestone\",count:1"), show(314, 0));
        assertTrue(show(312, 3).contains("Items:[{id:\"minecraft:dirt\",count:1"), "dirt routed around the filter");
    }

    @Test
    void pumpFeedsAFilterPipeOnlyWhatItsFilterPasses() {
        Game.at(391, 64, -3);
        Game.hold("minecraft:chest 2", "blitz:pump_pipe", "blitz:filter_pipe", "minecraft:sand", "minecraft:stone 2");
        // Slot 57 is the sand in hotbar slot 3 and slot 58 is the stone in slot 4. The filter at
        // 392 is set before the chest is loaded.
        play("use 390 63 0 up", "use 393 63 0 up", "select 1", "use 391 63 0 up", "select 2", "use 392 63 0 up", "use 392 64 0 up",
                "click 36", "click 0", "click 36", "close", "use 390 64 0 up", "click 57 quick", "click 58 quick", "close", "tick 200");
        assertTrue(show(393, 0).contains("Items:[{id:\"minecraft:stone\",count:1"), show(393, 0));
        assertTrue(show(390, 0).contains("Items:[{id:\"minecraft:sand\",count:1"), "the sand stays");
    }

    @Test
    void pumpFillsTankFromWaterSourceThroughCompatibleFluidPipes() {
        Game.at(320, 64, -3);
        Game.hold("blitz:fluid_pipe 2", "blitz:glass_fluid_tank 2", "minecraft:lava_bucket", "blitz:stone_pipe", "minecraft:water_bucket", "blitz:pump_pipe");
        // Fluid pipes sit at 321 and 322, with tanks at 323 and at 322 z 1. Lava goes into the z 1
        // tank and a stone item pipe sits at 321 z 1. The water bucket is aimed at 320 63 -1 to
        // place a source beside the pump spot.
        play("use 321 63 0 up", "use 322 63 0 up", "select 1", "use 323 63 0 up", "use 322 63 1 up", "select 2", "use 322 64 1 up",
                "select 3", "use 321 63 1 up", "select 4", "look 320 63 -1", "use");
        assertTrue(show(320, -1).contains("minecraft:water"), "the bucket placed a source");
        // South is +z, so this checks the fluid pipe's arm toward the tank at 322 z 1, which it
        // makes, and toward the item pipe at 321 z 1, which it does not make.
        assertTrue(show(322, 0).contains("south=true") && show(321, 0).contains("south=false"), "tank yes, item pipe no");
        play("select 5", "use 320 63 0 up");
        assertTrue(show(320, 0).contains("east=true"));
        // One tick is enough for the pump to take the whole source as 1000 mB and push it along
        // the pipes into the tank at 323.
        play("tick 1");
        assertTrue(show(320, -1).contains("minecraft:air"), "source drained");
        assertEquals(1000, tank(323, 0).getStoredFluid().getAmount());
        assertTrue(show(321, 0).contains("visualFluid:\"water\""));
        // Once the pipe carries water, its arm toward the lava tank is dropped.
        assertTrue(show(322, 0).contains("south=false"), "a water pipe leaves the lava tank");
    }

    @Test
    void twoTankNetworkHoldsTwelveBucketsAndBucketsFillAndDrainIt() {
        Game.at(330, 64, -3);
        Game.hold("blitz:glass_fluid_tank 2");
        play("use 330 63 0 up", "use 331 63 0 up");
        // Both tanks report the same 12000 capacity, 2 x 6000, because they share one network.
        assertEquals(12000, tank(330, 0).getFluidHandler().getTankCapacity(0));
        // Twelve buckets are poured into 330 alone, yet 331 reads the full 12000, so the fluid is
        // held by the network rather than by one block.
        pour(330, 12);
        assertEquals(12000, tank(331, 0).getFluidHandler().getFluidInTank(0).getAmount());
        assertTrue(show(331, 0).contains("fill_level=6,stored_fluid=water"));
        Game.hold("minecraft:water_bucket");
        // "PASS" in the output marks a refused use. With 12000 of 12000 stored, a thirteenth
        // bucket has no room.
        assertTrue(play("use 330 64 0 up").contains("PASS"), "a 13th bucket does not fit");
        Game.hold("minecraft:bucket");
        // An empty bucket takes exactly 1000 back: 12000 becomes 11000.
        play("use 331 64 0 up");
        assertEquals(11000, tank(330, 0).getFluidHandler().getFluidInTank(0).getAmount());
        assertTrue(play("inventory").contains("minecraft:water_bucket"));
    }

    @Test
    void brokenTankDropsItemThatKeepsItsFluid() {
        Game.at(333, 64, -1);
        Game.hold("blitz:glass_fluid_tank 2");
        play("use 333 63 0 up", "use 334 63 0 up");
        // The 2000 mB is split on breaking: the broken tank's item keeps 1000, and the tank left
        // at 334 keeps 1000.
        pour(333, 2);
        // With an empty hotbar, the dropped tank item is picked up into slot 0 during the 15
        // ticks.
        Game.hold();
        play("break 333 64 0", "tick 15");
        ItemStack item = Game.get().player.getInventory().getItem(0);
        assertTrue(item.is(BlitzMod.GLASS_FLUID_TANK_ITEM.get()), play("inventory"));
        // The bar width is computed in integer division: 13 x 1000 / 6000 = 2.
        assertEquals(2, item.getBarWidth(), "13 x 1000 / 6000");
        assertEquals(1000, tank(334, 0).getStoredFluid().getAmount(), "the rest stays");
        play("use 333 63 2 up");
        assertEquals(1000, tank(333, 2).getStoredFluid().getAmount());
        assertTrue(tank(333, 2).getStoredFluid().is(Fluids.WATER));
    }

    @Test
    void lavaKeyAndEmptyBucketDrainLavaThroughThePayload() {
        Game.at(337, 64, -2);
        Game.hold("blitz:glass_fluid_tank", "minecraft:lava_bucket");
        // The tank at 337 is filled with one lava bucket from hotbar slot 1.
        play("use 337 63 0 up", "select 1", "use 337 64 0 up");
        Game.hold("minecraft:bucket");
        // The empty bucket is put in both the server player's hand (through Game.hold) and the
        // client player's hand, because the client event below reads the client's item.
        var client = Game.get().minecraft.player;
        client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
        KeyMapping key = BlitzModClient.BUCKET_LAVA_MODE_KEY;
        BlockPos pos = new BlockPos(337, 64, 0);
        // Pressing the lava-mode key makes the right-click go out as a packet. The finally block
        // releases the key and empties the client hand even if the assertion fails, so later tests
        // do not start with the key held.
        KeyMapping.set(key.getType(), key.getDefaultKey(), true);
        try {
            var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(client, InteractionHand.MAIN_HAND, pos,
                    new BlockHitResult(Vec3.atCenterOf(pos), net.minecraft.core.Direction.UP, pos, false)));
            assertTrue(event.isCanceled());
        } finally {
            KeyMapping.set(key.getType(), key.getDefaultKey(), false);
            client.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        // The last entry in NetworkRegistry.DELIVERED must be the drain payload. Its effect shows
        // on the server side: the server player now holds a lava bucket and the tank is empty.
        assertEquals("blitz:bucket_drain_fluid", NetworkRegistry.DELIVERED.getLast().id().toString());
        assertTrue(Game.get().player.getMainHandItem().is(Items.LAVA_BUCKET));
        assertTrue(tank(337, 0).getStoredFluid().isEmpty());
    }

    @Test
    void pipePumpAndTankRenderersRecordQuads() {
        // This is one cobblestone on the standard line at 340..344. The until calls tick just long
        // enough for the item to be inside the pump and then inside the first pipe before
        // rendering.
        itemLine(340, 1);
        until(() -> !pump(341).getVisualItem().isEmpty());
        assertTrue(play("render 341 64 0").contains("item 1 minecraft:cobblestone"), "pump draws its item");
        until(() -> !pipe(342, 0).getCarriedStack().isEmpty());
        assertTrue(play("render 342 64 0").contains("cobblestone (FIXED) at (0."), "pipe draws its item");
        Game.at(346, 64, -3);
        Game.hold("blitz:fluid_pipe", "blitz:glass_fluid_tank", "minecraft:water_bucket", "blitz:pump_pipe");
        // This is a short fluid layout: pump at 346, fluid pipe at 347, tank at 348, and a water
        // source at 346 -1.
        play("use 347 63 0 up", "select 1", "use 348 63 0 up", "select 2", "look 346 63 -1", "use", "select 3", "use 346 63 0 up", "tick 1");
        assertTrue(rendered(347).contains("quads"), "fluid pipe flow");
        assertTrue(rendered(346).contains("quads"), "pump fluid core");
        String tankDrawn = play("render 348 64 0");
        assertTrue(tankDrawn.contains("glass_fluid_tank") && tankDrawn.contains("translucent"), tankDrawn);
        // After 25 more ticks the pipe's flow quads are gone, while the block itself stays.
        play("tick 25");
        assertFalse(rendered(347).contains("quads"), "flow window over");
    }

    // What the block entity's renderer drew at x 64 0, without the block's own model.
    private static String rendered(int x) {
        // (?m) makes ^ match at each line start, so every "model ..." and "sprites ..." line is
        // dropped and only the renderer's own output is left.
        return play("render " + x + " 64 0").replaceAll("(?m)^(model|sprites) .*\n", "");
    }

    @Test
    void itemsTakeTheCheapestRouteAndWaitWithoutOne() {
        Game.at(356, 64, -5);
        Game.hold("minecraft:chest 4", "blitz:pump_pipe", "blitz:stone_pipe 2", "blitz:gold_pipe 2", "blitz:copper_pipe");
        // Chests sit at 352 (source), 354 z -3 (north), 354 z 2 (south) and 356 (east). The pump
        // is at 353 and the junction stone pipe at 354 z 0. North runs through two gold pipes,
        // south through one stone pipe, and east through one copper pipe. The costs quoted in the
        // messages (gold 11, stone 21, copper 2001) set the order in which routes are tried.
        play("use 352 63 0 up", "use 354 63 -3 up", "use 354 63 2 up", "use 356 63 0 up", "select 1", "use 353 63 0 up", "select 2",
                "use 354 63 0 up", "use 354 63 1 up", "select 3", "use 354 63 -1 up", "use 354 63 -2 up", "select 4", "use 355 63 0 up");
        feed(352);
        assertTrue(show(354, -3).contains("cobblestone"), "gold (11) before stone (21)");
        // Breaking one gold pipe removes the cheapest route, so the next item must take the stone
        // route. Breaking that stone pipe later leaves only copper.
        play("break 354 64 -1");
        feed(352);
        assertTrue(show(354, 2).contains("cobblestone"), "stone (21) before copper (2001)");
        play("break 354 64 1");
        feed(352);
        assertTrue(show(356, 0).contains("cobblestone"), "copper when nothing else");
        Game.hold("minecraft:cobblestone");
        play("use 352 64 0 up", "click 54 quick", "close");
        // The item must already be in the junction before the copper pipe is broken. Otherwise it
        // would still be in the chest or the pump and the wait would not be tested.
        until(() -> !pipe(354, 0).getCarriedStack().isEmpty());
        play("break 355 64 0", "tick 100");
        assertTrue(pipe(354, 0).getCarriedStack().is(Items.COBBLESTONE), "no route: the item waits");
        assertTrue(Game.get().level.getAllEntities().stream()
                .noneMatch(e -> e instanceof ItemEntity i && i.getItem().is(Items.COBBLESTONE)), "nothing dropped");
    }

    @Test
    void wrenchOnFilterPipeTogglesItsSideInsteadOfOpeningTheFilter() {
        Game.at(363, 64, -3);
        Game.hold("blitz:filter_pipe", "blitz:stone_pipe", "blitz:wrench");
        // The filter is at 362 and the stone pipe at 363, with the wrench selected in slot 2.
        play("use 362 63 0 up", "select 1", "use 363 63 0 up", "select 2");
        // The wrench is used on the filter's east face. "menu" still reports the plain inventory,
        // so no filter menu opened, and both facing arms are turned off.
        String out = play("use 362 64 0 east", "menu");
        assertTrue(out.contains("menu inventory"), out);
        assertTrue(show(362, 0).contains("east=false") && show(363, 0).contains("west=false"));
    }

    @Test
    void waterAndLavaStayApart() {
        Game.at(370, 64, -3);
        Game.hold("blitz:glass_fluid_tank 3", "minecraft:water_bucket", "minecraft:lava_bucket", "blitz:fluid_pipe 2");
        // With water in 368 and lava in 370, placing the third tank at 369 would join the two into
        // one network, so the placement is refused and 369 stays air.
        play("use 368 63 0 up", "use 370 63 0 up", "select 1", "use 368 64 0 up", "select 2", "use 370 64 0 up", "select 0", "use 369 63 0 up");
        assertTrue(show(369, 0).contains("minecraft:air"), "a tank joining water to lava is refused");
        play("select 3", "use 372 63 0 up", "use 373 63 0 up");
        assertTrue(show(372, 0).contains("east=true"));
        // Each pipe is given a flow of a different fluid directly instead of through a pump. One
        // tick later they no longer connect.
        fluidPipe(372).showFluidFlow(new FluidStack(Fluids.LAVA, 250), 20);
        fluidPipe(373).showFluidFlow(new FluidStack(Fluids.WATER, 250), 20);
        play("tick 1");
        assertTrue(show(372, 0).contains("east=false") && show(373, 0).contains("west=false"), "lava pipe no longer joins water pipe");
    }

    @Test
    void tankNetworksAreCutIntoThreeByThreeCells() {
        Game.at(377, 64, -3);
        Game.hold("blitz:glass_fluid_tank 4");
        play("use 376 63 0 up", "use 377 63 0 up", "use 378 63 0 up", "use 379 63 0 up");
        // A simulated fill of 99999 returns how much would fit. Tanks 376..378 take 18000 (3 x
        // 6000) together, while 379 alone takes 6000, so a row of four is split into a cell of
        // three and a cell of one.
        assertEquals(18000, tank(376, 0).getFluidHandler().fill(new FluidStack(Fluids.WATER, 99999), FluidAction.SIMULATE));
        assertEquals(6000, tank(379, 0).getFluidHandler().fill(new FluidStack(Fluids.WATER, 99999), FluidAction.SIMULATE));
    }

    @Test
    void bucketsAreRefusedUnlessAWholeBucketMoves() {
        Game.at(381, 64, -3);
        Game.hold("blitz:glass_fluid_tank");
        play("use 381 63 0 up");
        // 5500 mB leaves 500 of the tank's 6000 free, which is less than one bucket.
        tank(381, 0).getFluidHandler().fill(new FluidStack(Fluids.WATER, 5500), FluidAction.EXECUTE);
        Game.hold("minecraft:water_bucket", "minecraft:lava_bucket");
        assertTrue(play("use 381 64 0 up").contains("PASS"), "500 mB of room");
        assertTrue(play("select 1", "use 381 64 0 up").contains("PASS"), "lava into water");
        // Draining 5000 of 5500 leaves 500, which is still too little to fill an empty bucket, so
        // the use is refused and the bucket stays in slot 0.
        tank(381, 0).getFluidHandler().drain(5000, FluidAction.EXECUTE);
        Game.hold("minecraft:bucket");
        assertTrue(play("use 381 64 0 up").contains("PASS"), "500 mB is no bucket");
        assertEquals(500, tank(381, 0).getStoredFluid().getAmount());
        assertTrue(play("inventory").contains("0*: 1 minecraft:bucket"));
    }

    @Test
    void waterBucketIntoTankSoundsLikeWater() { // mend in FluidBucketInteraction
        Game.at(384, 64, -3);
        Game.hold("blitz:glass_fluid_tank");
        play("use 384 63 0 up");
        // The output of the single use is kept so its sound lines can be checked.
        String out = pour(384, 1);
        assertTrue(out.contains("sound minecraft:item.bucket.empty at") && !out.contains("empty_lava"), out);
    }

    @Test
    void pumpBalancesTanksByHalfTheDifferenceAndKeepsPumping() { // mend in tryMoveAdjacentTanks
        Game.at(387, 64, -3);
        Game.hold("blitz:glass_fluid_tank 2", "minecraft:water_bucket", "minecraft:water_bucket", "minecraft:water_bucket", "blitz:pump_pipe");
        // The tanks are at 386 and 388 with the pump at 387 between them. A water source is placed
        // north of each of the three, at z -1.
        play("use 386 63 0 up", "use 388 63 0 up", "select 1", "look 386 63 -1", "use", "select 2", "look 387 63 -1", "use",
                "select 3", "look 388 63 -1", "use", "select 4", "use 387 63 0 up", "tick 200");
        // The kept source locks the pump's north side; between buckets from it, the tanks are
        // levelled instead of trading a bucket back and forth.
        int west = tank(386, 0).getStoredFluid().getAmount();
        int east = tank(388, 0).getStoredFluid().getAmount();
        assertTrue(show(387, -1).contains("minecraft:water"), "a source with two source neighbours is kept");
        // At least 4000 mB must have arrived, and the tanks may differ by at most one bucket. For
        // example, 2500/2000 passes but 3000/1000 fails.
        assertTrue(west + east >= 4000 && Math.abs(west - east) <= 1000, west + "/" + east);
    }

    @Test
    void fillsAndThePumpLeaveAMixedTankGroupAlone() { // mend in fillSupportedFluid and transferActualNetworkFluidTo
        Game.at(302, 64, 3);
        Game.hold("blitz:glass_fluid_tank 5", "minecraft:water_bucket", "minecraft:lava_bucket", "minecraft:water_bucket", "minecraft:water_bucket",
                "blitz:pump_pipe");
        // Hotbar: 0 tank, 1 water, 2 lava, 3 water, 4 water, 5 pump. Tanks are at 300..303 and 305
        // on z 6. Water goes into 300 and lava into 303, and then 300 is broken.
        play("use 300 63 6 up", "use 301 63 6 up", "use 302 63 6 up", "use 303 63 6 up", "use 305 63 6 up", "select 1", "use 300 64 6 up",
                "select 2", "use 303 64 6 up", "break 300 64 6");
        // The cells now start at 301, so the water left in 301 and 302 shares a group with the lava.
        assertTrue(play("select 3", "use 301 64 6 up").contains("PASS"), "a water bucket into the mixed group");
        // The lone tank at 305 gets water, and the pump placed at 304 sits between it and the
        // mixed group. After 40 ticks, 303 must still hold lava.
        play("select 4", "use 305 64 6 up", "select 5", "use 304 63 6 up", "tick 40");
        assertTrue(tank(303, 6).getStoredFluid().is(Fluids.LAVA), "the pump balancing 305 into the mixed group");
    }

    @Test
    void pumpLetsGoOfATankItHasDrainedDry() { // mend in getValidLockedFluidSourceDirection
        Game.at(310, 64, 8);
        Game.hold("blitz:glass_fluid_tank 2", "blitz:fluid_pipe", "minecraft:water_bucket", "blitz:pump_pipe", "minecraft:water_bucket");
        // The tanks are at 312 z 9 and 314 z 10, with a fluid pipe at 313 z 10 and the pump at 312
        // z 10. Water goes into the north tank, and a source is placed at 311 z 10, west of the
        // pump.
        play("use 312 63 9 up", "use 314 63 10 up", "select 1", "use 313 63 10 up", "select 2", "use 312 64 9 up", "select 3",
                "use 312 63 10 up", "select 4", "look 311 63 10", "use", "tick 200");
        // North comes before west, so the pump locks onto the tank and drains it first.
        assertTrue(show(311, 10).contains("minecraft:air"), "the west source is pumped once the tank is dry");
        // 1000 from the drained tank plus 1000 from the source gives 2000 in the tank at the end
        // of the pipe.
        assertEquals(2000, tank(314, 10).getStoredFluid().getAmount());
    }

    @Test
    void pumpDoesNotRefillTheTankNetworkItDrains() { // mend in tryMoveAdjacentFluidHandlers
        Game.at(322, 64, 9);
        Game.hold("blitz:glass_fluid_tank 4", "blitz:fluid_pipe", "minecraft:water_bucket", "blitz:pump_pipe");
        // Tanks 322 z 11, 321 z 11 and 321 z 12 touch and form one network, which gets one water
        // bucket. The pump at 322 z 12 faces it north and west, and faces the pipe to the tank at
        // 324 z 12 east.
        play("use 322 63 11 up", "use 321 63 11 up", "use 321 63 12 up", "use 324 63 12 up", "select 1", "use 323 63 12 up",
                "select 2", "use 322 64 11 up", "select 3", "use 322 63 12 up", "tick 100");
        // One network touches the pump north and west, and west comes before the pipe east.
        assertEquals(1000, tank(324, 12).getStoredFluid().getAmount(), "all of it through the pipe");
    }

    /** Chest, pump, two stone pipes, chest from x on z 0; n cobblestone in the first chest. */
    private static void itemLine(int x, int n) {
        // The player stands at the middle pipe, three blocks north. Hotbar slot 3 holds the
        // cobblestone, which is chest-menu slot 54 + 3 = 57.
        Game.at(x + 2, 64, -3);
        Game.hold("minecraft:chest 2", "blitz:pump_pipe", "blitz:stone_pipe 2", "minecraft:cobblestone " + n);
        play("use " + x + " 63 0 up", "use " + (x + 4) + " 63 0 up", "select 1", "use " + (x + 1) + " 63 0 up", "select 2",
                "use " + (x + 2) + " 63 0 up", "use " + (x + 3) + " 63 0 up", "use " + x + " 64 0 up", "click 57 quick", "close");
    }

    private static void feed(int x) {
        // Cobblestone goes into hotbar slot 0, menu slot 54. The 200 ticks give it time to travel
        // before the caller checks where it went.
        Game.hold("minecraft:cobblestone");
        play("use " + x + " 64 0 up", "click 54 quick", "close", "tick 200");
    }

    private static String pour(int x, int buckets) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < buckets; i++) {
            // Each use leaves an empty bucket in the slot, so the hotbar is refilled with a water
            // bucket before every pour.
            Game.hold("minecraft:water_bucket");
            out.append(play("use " + x + " 64 0 up"));
        }
        return out.toString();
    }

    private static void until(BooleanSupplier done) {
        // This ticks at most 200 times and stops as soon as the condition holds, so a condition
        // that is already true costs no tick. The condition is checked once more after the loop so
        // that a timeout fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            play("tick");
        }
        assertTrue(done.getAsBoolean(), "not within 200 ticks");
    }

    private static String play(String... lines) {
        return Game.play(lines);
    }

    private static String show(int x, int z) {
        return play("show " + x + " 64 " + z);
    }

    private static BlockEntity at(int x, int z) {
        // This reads at y 64, where placed blocks end up. The casting helpers below fail with
        // ClassCastException if a different block entity is there.
        return Game.get().level.getBlockEntity(new BlockPos(x, 64, z));
    }

    private static ItemPipeBlockEntity pipe(int x, int z) {
        return (ItemPipeBlockEntity) at(x, z);
    }

    private static PumpPipeBlockEntity pump(int x) {
        return (PumpPipeBlockEntity) at(x, 0);
    }

    private static FluidPipeBlockEntity fluidPipe(int x) {
        return (FluidPipeBlockEntity) at(x, 0);
    }

    private static GlassFluidTankBlockEntity tank(int x, int z) {
        return (GlassFluidTankBlockEntity) at(x, z);
    }
}
