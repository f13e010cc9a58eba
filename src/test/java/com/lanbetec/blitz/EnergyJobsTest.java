/*
 * Checks energy transfer between cables, transformers, fuse boxes, breakers, machines, solar
 * panels and batteries built along y 64. put places a block by using the top of the cell below it.
 * Energy goes in through the /blitz energy command on the looked-at block or straight through side
 * capabilities. Results are read back from block entity save tags, block states, and the
 * particles, sounds and explosions the level records. All tests use the one server level held in
 * L.
 */
package com.lanbetec.blitz;

import static com.lanbetec.blitz.Game.at;
import static com.lanbetec.blitz.Game.hold;
import static com.lanbetec.blitz.Game.play;
import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.Test;

/** At x 100..199, y 64; the player stands north: fronts face north. */
class EnergyJobsTest {
    /**
     * Read once when the class loads; each test then works in this same server level.
     */
    private static final ServerLevel L = Game.get().level;

    private static void put(String item, int x, int z) {
        // Ids without a namespace get blitz:, and the block lands at y 64 because the top face of
        // the cell below is used.
        hold(item.contains(":") ? item : "blitz:" + item);
        play("use " + x + " 63 " + z + " up");
    }

    private static BlockState st(int x, int z) {
        return L.getBlockState(new BlockPos(x, 64, z));
    }

    private static int tag(int x, int z, String key) {
        // Reads an int from the block entity's full save tag; CompoundTag.getInt gives 0 for a
        // missing key, so a block without heat reads 0.
        return L.getBlockEntity(new BlockPos(x, 64, z)).saveWithoutMetadata(L.registryAccess()).getInt(key);
    }

    private static int energy(int x, int z) {
        return tag(x, z, "energy");
    }

    private static int heat(int x, int z) {
        return tag(x, z, "meltdownHeat");
    }

    private static IEnergyStorage cap(int x, int z, Direction side) {
        return L.getCapability(Capabilities.EnergyStorage.BLOCK, new BlockPos(x, 64, z), side);
    }

    private static String cmd(int x, int z, String args) {
        // Empties the hand, looks at the block and then runs the energy command with args.
        hold();
        return play("look " + x + " 64 " + z, "/blitz energy " + args);
    }

    /** A click at (x, 64.5, 0) on a north face ("use" hits centres). */
    private static void useAt(double x) {
        var mc = Game.get().minecraft;
        // BlockPos.containing floors x, so 110.9 hits cell 110 at 0.9 across its north face, the
        // viewer's left side when facing south.
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(x, 64.5, 0), NORTH, BlockPos.containing(x, 64, 0), false));
    }

    @Test
    void solarFeedsMaceratorVia64PacketsAndLvTransformer() {
        // Day time 1000 is morning, so the panel has daylight.
        L.setDayTime(1000);
        at(100, 64, -3);
        put("solar_panel", 100, 0);
        put("copper_cable", 99, 0);
        put("gold_cable", 100, 1);
        put("lv_transformer", 100, 2);
        put("copper_cable", 100, 3);
        put("macerator", 101, 3);
        hold("blitz:copper_spring_battery");
        // Macerator west face: 3 clicks to energy input. Solar west face: output.
        play("/blitz energy clear", "select 1", "use 101 64 3 up", "button 2", "button 2", "button 2", "close",
                "use 100 64 0 up", "button 2", "tick 40");
        // 80 after 40 ticks and 280 after 140 ticks both fit 2 per tick.
        assertEquals(80, energy(100, 0));
        assertEquals(0, heat(99, 0) + energy(99, 0), "copper refuses 64");
        play("button 1", "tick 100");
        assertTrue(st(100, 0).getValue(SolarPanelBlock.LIT));
        int macerator = energy(101, 3);
        // At least 192, three packets of 64, reached the macerator without heating it.
        assertTrue(macerator >= 192 && heat(101, 3) == 0, "" + macerator);
        // 140 ticks at 2 per tick make 280, and all of it is still held by the panel, the cables,
        // the transformer and the macerator.
        assertEquals(280, energy(100, 0) + energy(100, 1) + energy(100, 2) + energy(100, 3) + macerator, "no loss");
        play("click 28", "click 0", "tick 1", "close");
        assertTrue(play("show 100 64 0").contains("damage\":124"), "battery charged by 4");
    }

    @Test
    void oversizedPacketsExplodeCopperCable() {
        at(190, 64, -15);
        put("mv_transformer", 190, -12);
        put("copper_cable", 191, -12);
        // Passive cooling runs on every tenth game tick: the measured tick is kept off it.
        if ((L.getGameTime() + 1) % 10 == 0) play("tick 1");
        cmd(190, -12, "max");
        int sent = L.sentParticles.size();
        play("tick 1");
        // One tick of oversized packets into the copper cable gives 20 heat.
        assertEquals(20, heat(191, -12));
        play("tick 3");
        // Only particles sent after the count taken above are checked.
        var types = L.sentParticles.stream().skip(sent).map(p -> p.options()).toList();
        assertTrue(types.contains(ParticleTypes.ELECTRIC_SPARK) && types.contains(ParticleTypes.LARGE_SMOKE), "particles");
        play("tick 2");
        // The last recorded explosion is the cable's: radius 3, with fire, and the cell is now
        // air.
        var blast = L.explosions.get(L.explosions.size() - 1);
        assertTrue(st(191, -12).isAir() && blast.radius() == 3.0F && blast.fire());
    }

    @Test
    void fuseBlowsCableRefusesBoxTakesAndGivesFuses() {
        at(108, 64, -3);
        put("mv_transformer", 108, 0);
        put("gold_cable", 109, 0);
        put("fuse_box", 110, 0);
        cmd(108, 0, "max");
        hold("blitz:copper_fuse", "blitz:gold_fuse 3", "blitz:wrench");
        // The copper fuse goes into the front (north) face, with the lantern place sound. The gold
        // fuse used on the east face is refused, so all 3 stay in slot 1.
        String out = play("use 110 64 0 north", "select 1", "use 110 64 0 east", "inventory");
        assertTrue(out.contains("block.lantern.place") && out.contains("1*: 3 blitz:gold_fuse"), "only the front takes");
        assertTrue(st(110, 0).getValue(FuseBoxBlock.POWERED));
        // Five ticks blow the copper fuse; the wrench used on the front afterwards changes
        // nothing.
        play("tick 5", "select 2", "use 110 64 0 north");
        assertTrue(play("show 110 64 0").contains("blitz:burned_fuse"), "blown; wrench ignored");
        assertFalse(st(110, 0).getValue(FuseBoxBlock.POWERED));
        assertEquals(1024, energy(108, 0));
        assertEquals(0, cap(109, 0, WEST).receiveEnergy(1, false));
        // The empty slot 3 takes out the burned fuse and a gold fuse goes in; two ticks bring 128
        // into the gold cable, two packets of 64.
        play("select 3", "use 110 64 0 north", "select 1", "use 110 64 0 north", "tick 2");
        assertTrue(play("inventory").contains("1*: 2 blitz:gold_fuse"));
        assertEquals(128, energy(109, 0));
        // The click is on the east part of the north face, the viewer's leftmost quarter, which is
        // slot 3.
        useAt(110.9); // slot 3
        assertTrue(play("show 110 64 0").contains("Slot:3"));
        play("break 110 64 0");
        // Two gold fuses are in the box, one from the front use and one in slot 3, so breaking the
        // box drops two.
        assertEquals(2, L.getAllEntities().stream().filter(e -> e instanceof ItemEntity i && !i.isRemoved()
                && i.getItem().is(BlitzMod.GOLD_FUSE.get()) && i.distanceToSqr(110.5, 64.5, 0.5) < 4).count());
    }

    @Test
    void breakerCutsCable() {
        at(117, 64, -3);
        put("lv_transformer", 117, 0);
        put("copper_cable", 118, 0);
        hold("blitz:breaker");
        // The breaker used on the cable's north face goes into 118 64 -1 and starts on.
        play("use 118 64 0 north");
        assertTrue(st(118, -1).getValue(BreakerBlock.ON));
        cmd(117, 0, "max");
        play("tick 3");
        // 48 is three ticks of 16, the copper cable's packet limit.
        assertEquals(48, energy(118, 0));
        int sounds = L.sounds.size();
        play("use 118 64 -1 north", "tick 3");
        assertFalse(st(118, -1).getValue(BreakerBlock.ON));
        assertEquals(0, energy(118, 0));
        play("use 118 64 -1 north", "tick 1");
        assertEquals(16, energy(118, 0));
        // The first sound recorded after the mark is the switch-off at pitch 0.5; the last is the
        // switch-on at 0.6.
        assertEquals("0.5 0.6", L.sounds.get(sounds).pitch() + " " + L.sounds.get(L.sounds.size() - 1).pitch());
    }

    @Test
    void cableArmsFollowNeighbours() {
        at(121, 64, -3);
        put("macerator", 121, 0);
        put("tin_cable", 122, 0);
        // The macerator's east face is not yet an energy input, so the cable has no west arm.
        assertFalse(st(122, 0).getValue(CableBlock.WEST));
        hold();
        play("use 121 64 0 up", "button 3", "button 3", "button 3", "close");
        assertTrue(st(122, 0).getValue(CableBlock.WEST), "energy input");
        put("tin_cable", 123, 0);
        assertTrue(st(122, 0).getValue(CableBlock.EAST) && st(123, 0).getValue(CableBlock.WEST));
        hold("blitz:wrench");
        play("use 122 64 0 east");
        // The wrench on the shared face disables the connection for both cables.
        assertFalse(st(122, 0).getValue(CableBlock.EAST) || st(123, 0).getValue(CableBlock.WEST));
        for (int i = 0; i < 3; i++) cap(122, 0, UP).receiveEnergy(16, false);
        play("tick 1");
        assertEquals(16, energy(121, 0), "a cable fed 16s sends 16s");
    }

    @Test
    void transformerSteps256To64() {
        at(126, 64, -3);
        put("hv_transformer", 126, 0);
        put("tin_cable", 126, 1);
        put("mv_transformer", 126, 2);
        put("gold_cable", 127, 2);
        cmd(126, 0, "max");
        play("tick 3");
        // 4096 minus three ticks of 256 sent; the mv transformer passes the energy on in packets
        // of 64, three of which reach the gold cable.
        assertEquals(4096 - 3 * 256, energy(126, 0));
        assertEquals(64, tag(127, 2, "lastPacketSize"));
        assertEquals(3 * 64, energy(127, 2));
    }

    @Test
    void oversizedOffersExplodeTransformer() {
        at(190, 64, 9);
        put("hv_transformer", 190, 12);
        put("tin_cable", 190, 13);
        put("lv_transformer", 190, 14);
        cmd(190, 12, "max");
        play("tick 2");
        // Two ticks of 256 offers at +20 each give 40; the assertion accepts 38 and up, and the
        // transformer took no energy.
        assertTrue(heat(190, 14) >= 38 && energy(190, 14) == 0, "+20 per 256 offer");
        play("tick 4");
        assertTrue(st(190, 14).isAir());
        // The transformer at 190 64 14 exploded: its centre z is 14.5, the radius 4, with fire.
        assertTrue(L.explosions.stream().anyMatch(e -> e.radius() == 4.0F && e.center().z == 14.5 && e.fire()));
    }

    @Test
    void solarMenuSidesAndRedstone() {
        L.setDayTime(1000);
        at(130, 64, -3);
        put("solar_panel", 130, 0);
        hold();
        // Front and top stay; west to output and back; east to output.
        String out = play("use 130 64 0 up", "menu", "screen", "button 0", "button 4", "button 2", "button 2", "button 3");
        assertTrue(out.contains("screen container.solar_panel"), out);
        assertTrue(play("show 130 64 0").contains("sideConfig:{down:0,up:0,north:0,south:0,west:0,east:4}"));
        // button 200 switches redstone control on; with no signal the panel stays unlit and stores
        // nothing in 20 ticks.
        play("button 200", "tick 20", "close");
        assertEquals(0, energy(130, 0));
        assertFalse(st(130, 0).getValue(SolarPanelBlock.LIT));
        // Redstone control off again, a stone right on top takes the sky.
        hold("minecraft:stone");
        // Sneaking places the stone on top of the panel instead of opening its menu.
        play("use 130 64 0 up", "button 200", "close", "sneak on", "use 130 64 0 up", "sneak off", "tick 20");
        assertEquals(0, energy(130, 0));
    }

    @Test
    void stationChargesSlot0DrainsSlot1() {
        at(133, 64, -3);
        put("battery_station", 133, 0);
        cmd(133, 0, "set 1000");
        hold("blitz:copper_spring_battery", "blitz:copper_spring_battery");
        play("/blitz energy clear", "use 133 64 0 up", "click 29", "click 0", "click 30", "click 1", "tick 10");
        String out = play("menu");
        // (?s) lets .* cross lines, and the \n requires the slot 1 line to follow the slot 0 line
        // directly.
        assertTrue(out.matches("(?s).*slot 0: .*88/128\nslot 1: .*40/128.*"), out);
        assertEquals(1000, energy(133, 0));
        assertEquals(4_000_000, ((BatteryStationMenu) Game.get().minecraft.player.containerMenu).getMaxEnergy());
        play("close");
        assertEquals(4096, cap(133, 0, UP).receiveEnergy(5000, true) + cap(133, 0, UP).extractEnergy(10, true));
    }

    @Test
    void springBatteryAndItsBar() {
        hold("blitz:tin_spring_battery");
        ItemStack stack = Game.get().player.getMainHandItem();
        IEnergyStorage battery = stack.getCapability(Capabilities.EnergyStorage.ITEM);
        assertEquals(2048, battery.getMaxEnergyStored());
        // 13 is the full width of an item bar.
        assertEquals(13, stack.getBarWidth());
        assertEquals(32, battery.extractEnergy(100, false) + battery.receiveEnergy(100, true));
        play("/blitz energy clear");
        // After the clear the bar is empty, and the battery does not stack.
        assertTrue(stack.getBarWidth() == 0 && stack.getMaxStackSize() == 1 && (stack.getBarColor() & 0xFFFF) == 0xFF00);
    }

    @Test
    void crankWindsSpringInWinder() {
        at(136, 64, -3);
        put("spring_winder", 136, 0);
        hold("blitz:wooden_crank_block 2", "minecraft:cobblestone", "blitz:copper_spring");
        Game.get().player.getInventory().getItem(2).setDamageValue(4);
        // Sneaking places the two cranks against the winder's east and north faces instead of
        // opening it; the spring in slot 2 starts at damage 4.
        play("sneak on", "use 136 64 0 east", "use 136 64 0 north", "sneak off", "select 4");
        String out = play("use 136 64 0 up", "click 29", "click 0", "click 29", "click 30", "click 0", "close");
        assertTrue(out.contains("clicked slot 0, carried 1 minecraft:cobblestone"), "only springs go in");
        assertTrue(st(136, 0).getValue(SpringWinderBlock.FULL) && st(136, 0).getValue(SpringWinderBlock.SPRING) == 1);
        play("use 136 64 -1 up", "use 136 64 -1 up", "use 136 64 -1 up", "tick 40", "use 137 64 0 up", "tick 40");
        assertTrue(play("show 136 64 0").contains("damage\":4"), "front crank; one crank");
        // Capped at 45: one wind, not two.
        play("use 137 64 0 up", "use 137 64 0 up", "use 137 64 0 up", "use 137 64 0 up", "tick 40");
        // One wind lowers the spring's damage from 4 to 3.
        assertTrue(play("show 136 64 0").contains("damage\":3"));
    }

    @Test
    void energyCommand() {
        at(144, 64, -3);
        put("macerator", 144, 0);
        put("fuse_box", 146, 0);
        String out = cmd(144, 0, "set 500") + play("/blitz energy check", "/blitz energy set -5", "/blitz energy check");
        // Three parts mean the energy line appears twice in the joined output.
        assertEquals(3, out.split("Enerji: §f500 / 1600 BE").length, out);
        // Brigadier's integer bound rejects -5 before the command runs.
        assertTrue(out.contains("refused: Integer must not be less"), out);
        assertTrue(cmd(146, 0, "set 5").contains("sadece içinden enerji geçer"), "a fuse box stores nothing");
    }

    @Test
    void packetLimitsHeatAndVoiding() {
        at(150, 64, -3);
        String[] cables = {"copper", "low_insulated_copper", "gold", "high_insulated_tin", "iron", "glass_fibre"};
        int[] limit = {16, 16, 64, 256, 1024, 4096};
        for (int i = 0; i < cables.length; i++) {
            put(cables[i] + "_cable", 150 + 2 * i, 0);
            IEnergyStorage face = cap(150 + 2 * i, 0, NORTH);
            // The simulated limit is accepted and limit + 1 is refused, so the sum is the limit.
            assertEquals(limit[i], face.receiveEnergy(limit[i], true) + face.receiveEnergy(limit[i] + 1, true));
            assertEquals(0, face.receiveEnergy(limit[i] + 1, false));
            // A real oversized offer is refused and adds 10 heat.
            assertEquals(10, heat(150 + 2 * i, 0), cables[i]);
            assertEquals(limit[i], face.receiveEnergy(limit[i], false));
            assertEquals(9, heat(150 + 2 * i, 0), "-1 per transfer");
        }
        play("tick 20");
        for (int x = 150; x <= 160; x += 2) {
            // 20 ticks are two cooling steps, 9 - 2 = 7; the stored energy has nowhere to go and
            // is voided.
            assertEquals(7, heat(x, 0), "-1 every 10 ticks");
            assertEquals(0, energy(x, 0), "voided");
        }
        put("lv_transformer", 164, 0);
        IEnergyStorage in = cap(164, 0, NORTH), out = cap(164, 0, EAST), top = cap(164, 0, UP);
        // Of all four offers only 64 is taken; the 65 on the input face is over the limit and adds
        // 10 heat.
        assertEquals(64, in.receiveEnergy(64, false) + in.receiveEnergy(65, false) + out.receiveEnergy(16, false) + top.receiveEnergy(99, false));
        assertEquals(10, heat(164, 0));
        out.receiveEnergy(17, false);
        // 17 on the output face is over 16 and adds 20, bringing the heat to 30.
        assertEquals(30, heat(164, 0), "output face: +max(20, overload)");
        assertEquals(16, out.extractEnergy(64, false) + top.extractEnergy(64, false));
        assertFalse(top.canReceive() || top.canExtract());
    }

    @Test
    void fuseLimits() {
        at(168, 64, -3);
        put("iron_cable", 168, 0);
        put("fuse_box", 167, 0);
        put("fuse_box", 169, 0);
        IEnergyStorage face = cap(168, 0, SOUTH);
        // With no fuse in either box, the cable takes nothing.
        assertEquals(0, face.receiveEnergy(1, false), "empty boxes");
        String[] fuse = {"copper", "gold", "tin"};
        int[] limit = {32, 128, 512};
        for (int i = 0; i < 3; i++) {
            hold();
            // The empty hand takes out the previous round's fuse before the next one goes in.
            play("use 169 64 0 north");
            hold("blitz:" + fuse[i] + "_fuse");
            play("use 169 64 0 north");
            assertEquals(limit[i], face.receiveEnergy(limit[i], true) + face.receiveEnergy(limit[i] + 1, true));
            // POWERED is set by the simulated offers too.
            assertTrue(st(169, 0).getValue(FuseBoxBlock.POWERED), "simulated");
        }
        hold("blitz:iron_fuse", "blitz:copper_fuse");
        play("use 167 64 0 north", "select 1");
        // The copper fuse goes into slot 3 of the west box, beside the iron fuse.
        useAt(167.9);
        // 1025 is just over the iron cable's 1024, so the cable refuses and heats, and the box's
        // fuses hold.
        assertEquals(0, face.receiveEnergy(1025, false));
        assertTrue(heat(168, 0) == 10 && st(167, 0).getValue(FuseBoxBlock.POWERED), "iron fuse: cable limit governs");
        // 2049 blows both fuses in the west box, while the east box stays powered and its tin fuse
        // still admits 512.
        assertEquals(0, face.receiveEnergy(2049, false));
        assertFalse(st(167, 0).getValue(FuseBoxBlock.POWERED));
        assertEquals(3, play("show 167 64 0").split("burned_fuse").length, "both fuses burned");
        assertTrue(st(169, 0).getValue(FuseBoxBlock.POWERED), "only the governing box");
        assertEquals(512, face.receiveEnergy(512, true));
    }

    @Test
    void breakerRedstoneAndMountingSide() {
        at(174, 64, -3);
        put("minecraft:redstone_block", 174, -2);
        put("copper_cable", 174, 0);
        put("copper_cable", 176, 0);
        hold("blitz:breaker 2");
        play("use 174 64 0 north", "use 176 64 0 south");
        // The redstone block at 174 64 -2 powers the breaker as it is placed, so the breaker
        // starts off.
        assertFalse(st(174, -1).getValue(BreakerBlock.ON), "placed powered");
        assertEquals(0, cap(174, 0, EAST).receiveEnergy(16, true));
        hold();
        int sounds = L.sounds.size();
        play("use 174 64 -1 north");
        // No new sound means the use was refused.
        assertEquals(sounds, L.sounds.size(), "refused while powered");
        play("break 174 64 -2", "tick 1");
        // Removing the redstone turns the breaker on after one tick.
        assertTrue(st(174, -1).getValue(BreakerBlock.ON));
        assertEquals(16, cap(174, 0, EAST).receiveEnergy(16, true));
        play("use 176 64 1 north");
        assertFalse(st(176, 1).getValue(BreakerBlock.ON));
        assertEquals(16, cap(176, 0, EAST).receiveEnergy(16, true));
    }

    @Test
    void fuseBoxOnAnEastFrontTakesTheLeftmostClickIntoSlot3() {
        at(198, 64, 6);
        hold("blitz:fuse_box", "blitz:gold_fuse");
        // The box at 196 64 6 faces east, toward the player at x 198. The last three numbers are
        // the hit inside the cell: x 1 on the east face and z 0.9. Facing west, the viewer's left
        // is +z, so z 0.9 is the leftmost quarter, slot 3.
        play("look 196 63 6", "use 196 63 6 up", "select 1", "use 196 64 6 east 1 0.5 0.9");
        assertTrue(play("show 196 64 6").contains("Slot:3"), "the viewer's leftmost quarter");
    }

    @Test
    void thinOrOpenCableEndsThePath() {
        at(180, 64, -3);
        put("gold_cable", 180, 0);
        put("copper_cable", 181, 0);
        put("macerator", 182, 0);
        put("copper_cable", 184, 0);
        put("copper_cable", 185, 0);
        put("macerator", 186, 0);
        hold("blitz:breaker");
        // Macerator west faces to energy input; the breaker on the middle copper cable opened.
        play("use 185 64 0 north", "select 1", "use 182 64 0 up", "button 2", "button 2", "button 2", "close",
                "use 186 64 0 up", "button 2", "button 2", "button 2", "close", "use 185 64 -1 north");
        // The gold cable's 64 packets meet the copper cable at 181, and the second line is cut at
        // 185 by the open breaker.
        cmd(180, 0, "max");
        cmd(184, 0, "max");
        play("tick 1");
        assertEquals(0, energy(182, 0) + heat(182, 0), "copper refuses 64");
        assertEquals(0, energy(186, 0), "open breaker");
    }
}
