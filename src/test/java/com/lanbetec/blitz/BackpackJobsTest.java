/*
 * End-to-end tests that drive a scripted game through Game's get, hold, at and play. They cover
 * the leather backpack, the party bomb, the wooden willy frame and figure, the tree tap and resin
 * logs, and client-side registrations. Each test first calls fresh with its own x column, so
 * blocks and dropped entities from different tests stay apart; near filters entities by that
 * column. play takes text commands and returns a log, which the assertions search for slot, sound
 * and interaction lines.
 */
package com.lanbetec.blitz;

import static com.lanbetec.blitz.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.FoliageColor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.neoforged.neoforge.capabilities.Capabilities;

class BackpackJobsTest {
	/**
	 * Item id used with hold and give and matched against log lines.
	 */
	static final String BP = "blitz:leather_backpack";

	static net.minecraft.server.level.ServerPlayer p() {
		return get().player;
	}

	static BlockState block(BlockPos pos) {
		return get().level.getBlockState(pos);
	}

	static void fresh(int x) {
		// Clears the worn-backpack attachment so a pack left worn by an earlier test does not
		// affect this one.
		p().setData(BlitzMod.BACKPACK_SLOT_ATTACHMENT, ItemStack.EMPTY);
		// Closes any open menu and stops sneaking before moving the player to the new column.
		play("close", "sneak off");
		at(x, 64, 0);
	}

	static int stored(ItemStack stack) {
		// Reads only the first non-empty stack in the CONTAINER component; a missing component
		// counts as empty and gives 0. The tests store a single stack of iron, so that stack is
		// the one counted.
		var items = stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyItems().iterator();
		return items.hasNext() ? items.next().getCount() : 0;
	}

	static boolean open() {
		return p().containerMenu instanceof LeatherBackpackMenu;
	}

	static ItemStack worn() {
		return p().getData(BlitzMod.BACKPACK_SLOT_ATTACHMENT);
	}

	/** Sneak-opens a held backpack and puts 5 iron in (slot 46 is hotbar slot 1). */
	static void packed() {
		hold(BP, "minecraft:iron_ingot 5");
		// Sneaking makes use open the held pack instead of wearing it; click 46 picks up the iron
		// and click 0 drops it into the pack's first slot.
		play("sneak on", "use", "click 46", "click 0", "close", "sneak off");
	}

	static boolean drawn(Entity entity, String texture) {
		// RecordingBufferSource keeps one buffer per render type, so its keys show which textures
		// the renderer requested.
		var buffers = new RecordingBufferSource();
		get().minecraft.getEntityRenderDispatcher().render(entity, 0, new PoseStack(), buffers);
		return buffers.buffers.keySet().stream().anyMatch(t -> t.toString().contains(texture));
	}

	@Test
	void useWearsAnEmptyOneIfNoneIsWornElseOpensItKeyOpensWorn() {
		fresh(504);
		// With no backpack worn, the open key opens no menu.
		play("key key.blitz.open_backpack");
		assertFalse(open(), "none worn");
		packed();
		// Sneak-opening leaves the filled pack in the hand, and nothing is worn.
		assertTrue(stored(p().getMainHandItem()) == 5 && worn().isEmpty());
		// The held pack is not empty, so use opens it instead of wearing it; clicking 45, the
		// pack's own hotbar slot, picks nothing up.
		String out = play("give " + BP, "use", "click 45");
		assertTrue(open() && worn().isEmpty() && out.contains("slot 45, carried nothing"), out);
		// Nothing is worn yet, so the player is drawn without the backpack texture.
		assertFalse(drawn(get().minecraft.player, "leather_backpack.png"));
		// Moves the iron out to slot 47; now empty, the held pack is worn on use.
		play("click 0", "click 47", "close", "use");
		assertTrue(worn().is(BlitzMod.LEATHER_BACKPACK.get()) && p().getMainHandItem().isEmpty(), "emptied, it is worn");
		assertTrue(drawn(get().minecraft.player, "leather_backpack.png"));
		// Slot 1 holds the given pack; with one already worn, use opens it instead.
		play("select 1", "use");
		assertTrue(open() && !p().getMainHandItem().isEmpty(), "one worn, another opens");
		// The key opens the worn pack, and the iron moves from slot 47 back into it.
		play("close", "key key.blitz.open_backpack", "click 47", "click 0", "close");
		assertEquals(5, stored(worn()));
	}

	@Test
	void numberKeySwapWithTheLockedSlotIsRefused() {
		fresh(508);
		packed();
		play("sneak on", "use", "sneak off");
		// Number key 1 over an empty inventory slot: the held backpack would move there.
		p().containerMenu.clicked(18, 0, ClickType.SWAP, p());
		// Takes the iron back out of the pack into hotbar slot 1 after the refused swap.
		play("click 0", "click 46", "close");
		ItemStack pack = p().getInventory().getItem(0);
		// The pack stayed in hotbar slot 0, now empty, and all 5 iron are back in the inventory.
		assertEquals(List.of(true, 0, 5), List.of(pack.is(BlitzMod.LEATHER_BACKPACK.get()), stored(pack), count(Items.IRON_INGOT)));
		// Opened from the off hand: the swap-offhand key over a slot is refused as well.
		hold(BP, "minecraft:dirt");
		// In the player's inventory menu, 36 is hotbar slot 0 and 45 the off hand, so the pack
		// moves to the off hand; with empty slot 2 selected, sneak-use then opens it from there.
		play("click 36", "click 45", "select 2", "sneak on", "use", "sneak off", "click 46 key offhand", "close");
		assertTrue(p().getOffhandItem().is(BlitzMod.LEATHER_BACKPACK.get()));
	}

	@Test
	void placedOneServesWhileItStandsNearbyAndBreaksIntoItsItem() {
		fresh(506);
		packed();
		// Sneak-use on the top face of the block below places the pack at y 64.
		assertTrue(play("sneak on", "use 506 63 1 up", "sneak off").contains("sound minecraft:block.wool.place"));
		assertEquals(Direction.NORTH, block(new BlockPos(506, 64, 1)).getValue(LeatherBackpackBlock.FACING));
		// Broken while open, it closes and the items come back once.
		String out = play("use 506 64 1 up", "menu", "break 506 64 1", "click 0", "tick 20");
		// The menu dump lists the iron in slot 0 before the break; afterwards click 0 carries
		// nothing, so the menu no longer hands out the items.
		assertTrue(out.contains("slot 0: 5 minecraft:iron_ingot") && out.contains("slot 0, carried nothing"), out);
		// The iron is not loose in the inventory; it is inside the dropped pack, which was picked
		// up into hotbar slot 0.
		assertTrue(!play("inventory").contains("iron") && !open() && stored(p().getInventory().getItem(0)) == 5);
		play("use 506 63 1 up", "use 506 64 1 up");
		assertTrue(open());
		// Nine blocks along x from the pack at 506; one tick later the menu has closed.
		at(515, 64, 0);
		play("tick");
		assertFalse(open(), "over 8 blocks away");
	}

	@Test
	void extraSlotsTakeTheirItemShowOnHoverAndElytraIsChestItem() {
		fresh(512);
		hold(BP, "minecraft:elytra");
		// Slots 46 and 47 are the extra equipment slots of the inventory menu; the log must show
		// the backpack carried onto 47 and the elytra onto 46.
		String out = play("click 36", "click 47", "click 46", "click 37", "click 46", "click 47");
		assertTrue(out.contains("47, carried 1 " + BP) && out.contains("46, carried 1 minecraft:elytra"), out);
		assertTrue(worn().is(BlitzMod.LEATHER_BACKPACK.get()) && p().getItemBySlot(EquipmentSlot.CHEST).is(Items.ELYTRA));
		p().setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.STONE));
		assertTrue(p().getItemBySlot(EquipmentSlot.CHEST).is(Items.STONE));
		p().setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
		var mc = get().minecraft;
		mc.setScreen(new InventoryScreen(mc.player));
		// Slot 46 is a BlitzEquipmentSlot whose position and active state follow the mouse in the
		// inventory screen.
		var slot = (BlitzEquipmentSlot) mc.player.inventoryMenu.slots.get(46);
		int x = 134, y = 64; // over the chest slot
		// Counts blits of the inventory texture: 3 while hovering the chest slot and 1 away from
		// it, so the extra two are drawn only while the slots are shown.
		assertEquals(3, blits(x, y));
		// While shown, the two slots sit left of the inventory image, at x -29 and x -11.
		assertTrue(slot.isActive() && slot.x == -29 && mc.player.inventoryMenu.slots.get(47).x == -11);
		assertEquals(1, blits(0, 0));
		assertFalse(slot.isActive());
		blits(x, y);
		mc.setScreen(null);
		// Once the screen is closed, the slot is parked at x -1000.
		assertEquals(-1000, slot.x);
	}

	static long blits(int mouseX, int mouseY) {
		GuiGraphics g = new GuiGraphics();
		get().minecraft.screen.render(g, mouseX, mouseY, 0);
		// Counts recorded draw calls whose detail names the vanilla inventory texture.
		return g.calls.stream().filter(c -> c.detail().contains("container/inventory.png")).count();
	}

	@Test
	void backpacksAreRefusedInsideBackpacks() {
		fresh(516);
		hold(BP, BP);
		// Sneak-opens the held pack and tries to carry the second pack into slot 0, then tries a
		// quick move; the final dump must show nothing in slot 0.
		String out = play("sneak on", "use", "click 46", "click 0", "click 46", "click 46 quick", "menu");
		assertTrue(out.contains("slot 0, carried 1 " + BP) && !out.contains("slot 0: "), out);
		play("close", "use 516 63 1 up");
		// The placed pack's handler, reached as a block capability with no side.
		var handler = get().level.getCapability(Capabilities.ItemHandler.BLOCK, new BlockPos(516, 64, 1), null);
		// insertItem with simulate false returns the remainder; a remainder of 1 means the pack
		// was refused.
		assertEquals(1, handler.insertItem(0, new ItemStack(BlitzMod.LEATHER_BACKPACK.get()), false).getCount());
	}

	@Test
	void placedOneIsOneDrawingTurnedByFacing() {
		fresh(521);
		hold(BP, BP, BP, BP);
		double first = Double.NaN;
		for (int i = 0; i < 4; i++) {
			// Each quarter turn of the player gives a different placed facing, each at its own x.
			p().setYRot(90 * i);
			play("select " + i, "sneak on", "use " + (519 + i) + " 63 2 up");
			BlockPos pos = new BlockPos(519 + i, 64, 2);
			Direction f = block(pos).getValue(LeatherBackpackBlock.FACING);
			var buffers = new RecordingBufferSource();
			get().minecraft.getBlockEntityRenderDispatcher().render(get().minecraft.level.getBlockEntity(pos), 0, new PoseStack(), buffers);
			// The mean vertex lies as far along the facing for each facing.
			double along = buffers.buffers.values().iterator().next().vertices.stream()
					.mapToDouble(a -> (a.x - 0.5) * f.getStepX() + (a.z - 0.5) * f.getStepZ()).average().orElseThrow();
			// The first facing sets the reference distance that the other three must match.
			first = Double.isNaN(first) ? along : first;
			assertEquals(first, along, 1e-4, f.toString());
		}
	}

	@Test
	void keysRenderersColoursRegistered() {
		var mc = get().minecraft;
		var keys = List.of(BlitzModClient.REMOVE_MICRO_COVER_KEY, BlitzModClient.WRENCH_PICKUP_BLOCK_KEY, BlitzModClient.OPEN_BACKPACK_KEY, BlitzModClient.BUCKET_LAVA_MODE_KEY);
		assertTrue(mc.options.keyMappings.containsAll(keys));
		assertEquals(List.of(342, 340, 66, 340), keys.stream().map(k -> k.getDefaultKey()).toList()); // left alt, left shift, B, left shift
		var renderers = mc.getEntityRenderDispatcher();
		assertTrue(renderers.getRenderer(BlitzMod.PARTY_BOMB_ENTITY.get().create(mc.level)) instanceof ThrownItemRenderer);
		assertTrue(renderers.getRenderer(BlitzMod.PARTY_BURST_ENTITY.get().create(mc.level)) instanceof NoopRenderer);
		assertTrue(drawn(BlitzMod.WOODEN_WILLY_ENTITY.get().create(mc.level), "wooden_willy.png"));
		var leaves = BlitzMod.RUBBER_LEAVES.get();
		var tank = BlitzMod.GLASS_FLUID_TANK.get().defaultBlockState();
		var colors = mc.getBlockColors();
		int green = FoliageColor.getEvergreenColor();
		// Leaves and their item both take the evergreen foliage colour; the tank tints layer 1 and
		// leaves layer 0 white.
		assertEquals(List.of(green, green, 0x3F76E4, 0xFFFFFF), List.of(colors.getColor(leaves.defaultBlockState(), null, null, 0),
				mc.getItemColors().getColor(new ItemStack(leaves), 0), colors.getColor(tank, null, null, 1), colors.getColor(tank, null, null, 0)));
	}

	static <T extends Entity> List<T> near(Class<T> type, int x) {
		// Keeps live entities within one block of the column centre x + 0.5, checking the x axis
		// only.
		return get().level.getAllEntities().stream().filter(e -> type.isInstance(e) && !e.isRemoved() && Math.abs(e.getX() - x - 0.5) < 1).map(type::cast).toList();
	}

	static int count(Item item) {
		// Sums the main inventory list only (hotbar and main rows), not the off hand or armour.
		return p().getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
	}

	static <T> List<T> since(List<T> list, int from) {
		// A view of the entries added after a recorded size, so a test reads only what one step
		// logged.
		return list.subList(from, list.size());
	}

	@Test
	void bombHissesGoesOffHarmlesslyAt55BurstLives28() {
		var level = get().level;
		var playing = get().minecraft.getSoundManager().playing;
		fresh(563);
		hold("blitz:party_bomb 2");
		play("use");
		var bomb = near(PartyBombEntity.class, 563).get(0);
		// One bomb is left in the inventory, and the thrown one moves along +z at more than 0.5
		// per tick.
		assertTrue(count(BlitzMod.PARTY_BOMB.get()) == 1 && bomb.getDeltaMovement().z > 0.5);
		// The most recently started fuse sound, the one that follows this bomb.
		var fuse = (PartyBombFuseSoundInstance) playing.stream().filter(PartyBombFuseSoundInstance.class::isInstance).reduce((a, b) -> b).orElseThrow();
		// Fifty-four ticks leave the bomb one tick short of going off.
		play("tick 54");
		// The client's bomb runs a step ahead between syncs.
		assertTrue(!bomb.isRemoved() && fuse.getZ() > 2 && Math.abs(bomb.getZ() - fuse.getZ()) < 0.6);
		int sounds = level.sounds.size(), sent = level.sentParticles.size(), events = level.gameEvents.size();
		// The 55th tick removes the bomb without any explosion sound in the log.
		assertTrue(!play("tick").contains("explosion") && bomb.isRemoved());
		assertEquals(List.of("blitz:party_bomb_claps 1.0", "blitz:party_bomb_music 0.9"),
				since(level.sounds, sounds).stream().map(s -> s.sound().getLocation() + " " + s.volume()).toList());
		// Forty confetti particle sends, each with count 0.
		assertEquals(40, since(level.sentParticles, sent).stream().filter(s -> s.count() == 0 && s.options() == BlitzMod.CONFETTI_PARTICLE.get()).count());
		assertTrue(since(level.gameEvents, events).stream().anyMatch(e -> e.event() == GameEvent.EXPLODE.value()));
		var confetti = get().minecraft.particleEngine.live.stream().filter(ConfettiParticle.class::isInstance).toList();
		var burst = near(PartyBurstEntity.class, 563).get(0);
		sent = level.sentParticles.size();
		// A particle of lifetime L goes on tick L + 1; the sound goes on its 14th tick alone.
		play("tick 9");
		assertTrue(confetti.size() == 40 && confetti.stream().allMatch(c -> c.isAlive()));
		play("tick 3");
		assertTrue(playing.contains(fuse));
		play("tick");
		assertFalse(playing.contains(fuse));
		// Sixteen ticks after the burst, all confetti have expired.
		play("tick 3");
		assertTrue(confetti.stream().noneMatch(c -> c.isAlive()));
		// The burst entity survives through tick 27.
		play("tick 11");
		assertFalse(burst.isRemoved());
		play("tick");
		// On tick 28 it is removed, having sent 72 particle packets since tick 0.
		assertTrue(burst.isRemoved() && level.sentParticles.size() - sent == 72);
	}

	@Test
	void frameTakesPartsInTurnThenStandsUp() {
		fresh(576);
		hold("blitz:wooden_willy_frame", "minecraft:oak_planks", "minecraft:oak_log", "minecraft:stick 8");
		// Out of turn: a stick at stages 0 and 1, an empty hand at 2.
		String out = play("use 576 63 1 up", "select 3", "use 576 64 1 up", "select 1", "use 576 64 1 up", "select 3", "use 576 64 1 up",
				"select 2", "use 576 64 1 up", "select 1", "use 576 64 1 up", "select 3");
		// Each refused use sends the hint for the part the frame is waiting for.
		for (String hint : new String[] {"plank", "back_log", "legs"}) assertTrue(out.contains("wooden_willy.need_" + hint), out);
		// Eight uses with the sticks in hand fit the arms and legs.
		for (int i = 0; i < 8; i++) play("use 576 64 1 up");
		play("tick 5");
		// Five ticks later the frame is at stage 10; the next tick replaces it with the standing
		// figure.
		assertEquals(10, block(new BlockPos(576, 64, 1)).getValue(WoodenWillyFrameBlock.STAGE));
		play("tick");
		assertTrue(block(new BlockPos(576, 64, 1)).isAir());
		assertEquals(180, near(WoodenWillyEntity.class, 576).get(0).getYRot());
	}

	@Test
	void brokenFramesRefundWhatWentIn() {
		fresh(582);
		hold("blitz:wooden_willy_frame 2", "minecraft:oak_planks", "minecraft:oak_log", "minecraft:stick 3");
		play("use 582 63 1 up", "use 583 63 1 up", "select 1", "use 582 64 1 up", "select 2", "use 582 64 1 up", "select 3");
		// tick 20 gives the drops from both broken frames time to be picked up before counting.
		play("use 582 64 1 up", "use 582 64 1 up", "use 582 64 1 up", "break 582 64 1", "break 583 64 1", "tick 20");
		assertEquals(List.of(3, 1, 3), List.of(count(Items.OAK_LOG), count(Items.OAK_PLANKS), count(Items.STICK)));
	}

	@Test
	void itemPlacesNamedWillyUnlessBlockedAxeTakesItBack() {
		fresh(586);
		hold("blitz:wooden_willy", "minecraft:stone", "minecraft:iron_axe", "minecraft:stick");
		p().getMainHandItem().set(DataComponents.CUSTOM_NAME, Component.literal("Bob"));
		// Stone placed at 587 64 1 blocks that spot, so placing the willy there logs FAIL.
		assertTrue(play("select 1", "use 587 63 1 up", "select 0", "use 587 63 1 up").contains("587 63 1 up: FAIL"));
		assertTrue(play("use 586 63 1 up").contains("sound minecraft:block.wood.place"));
		var willy = near(WoodenWillyEntity.class, 586).get(0);
		// The figure stands at z 1.5, the centre of block z 1, turned 180, with the placing player
		// as creator and the item's custom name.
		assertEquals(List.of(1.5, 180F, p().getUUID(), "Bob"), List.of(willy.getZ(), willy.getYRot(), willy.getCreator(), willy.getCustomName().getString()));
		play("select 3");
		p().attack(willy);
		// Holding a stick, attacks and hurt leave the figure in place, and interaction passes.
		assertFalse(willy.hurt(p().damageSources().generic(), 5) || willy.isRemoved());
		assertEquals(InteractionResult.PASS, p().interactOn(willy, InteractionHand.MAIN_HAND));
		play("select 2");
		// The iron axe in slot 2 takes the figure back as its item, keeping the name Bob.
		p().interactOn(willy, InteractionHand.MAIN_HAND);
		assertTrue(willy.isRemoved());
		assertEquals("Bob", p().getInventory().getItem(0).getHoverName().getString());
		play("select 0", "use 585 63 1 up", "select 2");
		p().attack(near(WoodenWillyEntity.class, 585).get(0));
		// The returned item was placed again at 585, and attacking that figure with the axe also
		// returns it.
		assertTrue(count(BlitzMod.WOODEN_WILLY.get()) == 1 && near(WoodenWillyEntity.class, 585).isEmpty());
	}

	@Test
	void tapOnFacingSideGivesRubberEmptyLogRefills() {
		fresh(594);
		hold("blitz:resin_log", "blitz:tree_tap");
		String out = play("use 594 63 1 up", "select 1", "use 594 64 1 south", "use 594 64 1 north", "use 594 64 1 north", "tick 20");
		// Only the north face gives rubber; the south face passes, and a second north tap passes
		// because the log is now empty.
		assertTrue(out.contains("south: PASS") && out.contains("north: CONSUME\nsound minecraft:block.honey_block.place") && out.contains("north: PASS"), out);
		// The tap has lost one point of durability.
		assertTrue(count(BlitzMod.RAW_RUBBER.get()) > 0 && p().getMainHandItem().getDamageValue() == 1);
		var log = new BlockPos(594, 64, 1);
		assertFalse(block(log).getValue(ResinLogBlock.IS_FILLED));
		// The level's random ticks, with a seeded random so the refill comes within a bounded count.
		var random = RandomSource.create(5);
		// Up to 200 random ticks, stopping as soon as the log is filled.
		for (int i = 0; i < 200 && !block(log).getValue(ResinLogBlock.IS_FILLED); i++) block(log).randomTick(get().level, log, random);
		assertTrue(block(log).getValue(ResinLogBlock.IS_FILLED));
	}

	@Test
	void decoratorPutsOneOrTwoResinLogsInTrunk() {
		var level = get().level;
		for (int seed = 0; seed < 20; seed++) {
			Set<BlockPos> trunk = new HashSet<>();
			// A six-block oak trunk from y 64 to 69.
			for (int y = 64; y < 70; y++) trunk.add(new BlockPos(550, y, -10));
			trunk.forEach(pos -> level.setBlock(pos, Blocks.OAK_LOG.defaultBlockState(), 3));
			// The decorator swaps logs through the setter, using a seeded random for each of the
			// 20 seeds.
			RubberTreeDecorator.INSTANCE.place(new TreeDecorator.Context(level, (pos, s) -> level.setBlock(pos, s, 3), RandomSource.create(seed), trunk, Set.of(), Set.of()));
			var resin = trunk.stream().filter(pos -> block(pos).is(BlitzMod.RESIN_LOG.get())).toList();
			// Every seed gives one or two filled resin logs, and none at the trunk's bottom or top
			// block.
			assertTrue(resin.size() > 0 && resin.size() < 3 && resin.stream().allMatch(pos -> pos.getY() > 64 && pos.getY() < 69 && block(pos).getValue(ResinLogBlock.IS_FILLED)));
		}
	}

	@Test
	void tapYieldsOneToThreeOneMostThreeLeast() {
		fresh(599);
		// The player stands on the log's north side.
		at(599, 64, -6);
		BlockPos log = new BlockPos(599, 64, -5);
		int[] seen = new int[5];
		for (int i = 0; i < 200; i++) {
			hold("blitz:tree_tap");
			get().level.setBlock(log, BlitzMod.RESIN_LOG.get().defaultBlockState(), 3);
			play("use 599 64 -5 north");
			for (ItemEntity e : near(ItemEntity.class, 599)) {
				// Drops on the block north of the log are counted by stack size; any other drop
				// counts in seen[0].
				seen[e.blockPosition().equals(log.north()) ? e.getItem().getCount() : 0]++;
				e.discard();
			}
		}
		// All 200 taps gave 1 to 3 in a single stack, with 1 the most frequent and 3 the least,
		// yet still seen.
		assertTrue(seen[1] + seen[2] + seen[3] == 200 && seen[1] > seen[2] && seen[2] > seen[3] && seen[3] > 0, Arrays.toString(seen));
	}
}
