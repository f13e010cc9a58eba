/*
 * Tests micro covers and the wrench through Game's script lines and through direct calls on the
 * game's level, player, renderers and event bus. Each test owns an x column and works at x 64 0
 * (p(x)) while standing at z 2, so tests do not share cells. place, coveredBlock and macerator
 * build the starting blocks, and hold fills the hotbar from slot 0. desc, block, faces and drops
 * turn items, cover cells and nearby item entities into short strings for the assertions. drops
 * discards what it reports, so each call sees only items dropped since the previous one.
 */
package com.lanbetec.blitz;

import static com.lanbetec.blitz.Game.at;
import static com.lanbetec.blitz.Game.play;
import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import standin.TextGame;

class CoverJobsTest {
    private static final String STONE = "minecraft:stone";

    @Test
    void stonecutterHalvesStoneThenCoversAndRefusesAChest() {
        place(400, "minecraft:stonecutter", "minecraft:stone", "minecraft:chest");
        // Stonecutter menu slots are 0 input, 1 result, 2 to 28 inventory and 29 to 37 hotbar, so
        // click 30 takes the stone from hotbar slot 1 into the input. Button 0 picks the first
        // recipe: one block gives two 8-pixel covers.
        play("select 1", "use 400 64 0 up", "click 30", "click 0", "button 0");
        var menu = g().player.containerMenu;
        assertEquals(STONE + " 8x2", desc(menu.getSlot(1).getItem()));
        // The 8x2 result is taken and brought back into the input, where the same recipe halves
        // each 8-pixel cover into two 4-pixel ones.
        play("click 1", "click 29", "click 29", "click 0", "button 0");
        assertEquals(STONE + " 4x2", desc(menu.getSlot(1).getItem()));
        play("click 1");
        // Taking the 4x2 result uses up exactly one of the two input covers.
        assertEquals(STONE + " 8x1", desc(menu.getSlot(0).getItem()), "one input used");
        // With the chest in the input, no result is offered, because a block with a block entity
        // is not cut.
        play("click 30", "click 0", "click 32", "click 31", "click 0", "button 0");
        assertEquals("minecraft:air", desc(menu.getSlot(1).getItem()), "block entity refused");
        play("close");
    }

    @Test
    void coverFacesTheClickedBlock() {
        // Clicking the top of 402 63 0 puts the cover in the cell above, facing down toward the
        // clicked block, with the stack's 8 pixels.
        hold(cover(STONE, 8, 1));
        at(402, 64, 2);
        play("use 402 63 0 up");
        assertEquals("down 8 " + STONE, block(p(402)));
    }

    @Test
    void coverOnFreeFacesOfAPipe() {
        place(404, "blitz:copper_pipe");
        hold(cover(STONE, 4, 2));
        play("use 404 64 0 north", "use 404 64 0 north");
        // North taken: DOWN wins the four-way tie.
        assertEquals("down 4 north 4 ", faces(be(404)));
    }

    @Test
    void coverFloatsOnWater() {
        Game.hold("minecraft:water_bucket");
        at(406, 64, 2);
        // Breaking 406 63 1 and using the water bucket aimed below it fills that cell with water.
        play("break 406 63 1", "look 406 62 1", "use");
        hold(cover(STONE, 2, 2));
        // The west face of 407 63 1 points into the water cell, so the cover goes one cell up
        // instead, to 406 64 1, facing down.
        play("use 407 63 1 west");
        BlockPos pos = new BlockPos(406, 64, 1);
        assertEquals("down 2 " + STONE, block(pos));
        // After that cover is broken, the next one used while aiming straight at the water lands
        // in the same cell with the same facing.
        play("break 406 64 1", "look 406 63 1", "use");
        assertEquals("down 2 " + STONE, block(pos));
    }

    @Test
    void nameAndTooltip() {
        ItemStack stack = cover(STONE, 4, 1);
        // A 4-pixel cover is a quarter of the 16-pixel block, so it uses the quarter_block size
        // key.
        Component size = t(".size.quarter_block");
        assertEquals(Component.translatable("item.blitz.micro_cover.named", Blocks.STONE.getName(), size), stack.getHoverName());
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        // Tooltip lines are compared as components in order: source block, thickness and two hint
        // lines, each with its colour.
        assertEquals(List.of(t(".source", Blocks.STONE.getName()).withStyle(ChatFormatting.GRAY), t(".thickness", size).withStyle(
                ChatFormatting.DARK_AQUA), t(".stonecutter").withStyle(ChatFormatting.DARK_GRAY), t(".cable").withStyle(ChatFormatting.DARK_GRAY)), lines);
    }

    @Test
    void breakDropsEveryCoverExceptInCreative() {
        // coveredBlock returns the cell as "x 64 0", ready for the break line; both covers drop
        // near p(408), the 8-pixel primary first.
        play("break " + coveredBlock(408));
        assertEquals("[minecraft:stone 8x1, minecraft:stone 4x1]", drops(p(408)));
        coveredBlock(408);
        // instabuild is the creative-mode flag; it is reset at once so later tests break blocks in
        // survival.
        g().player.getAbilities().instabuild = true;
        play("break 408 64 0");
        g().player.getAbilities().instabuild = false;
        assertEquals("[]", drops(p(408)));
    }

    @Test
    void pickBlockGivesTheAimedCover() {
        coveredBlock(410);
        var level = g().level;
        BlockState s = level.getBlockState(p(410));
        // A hit on the top face at y 1 lies in the upper 4-pixel cover. A hit on the north face at
        // half height meets the 8-pixel lower cover, whose top is at y 0.5.
        assertEquals(STONE + " 4x1", desc(s.getBlock().getCloneItemStack(s, hit(p(410), UP, 0.5, 1, 0.5), level, p(410), null)));
        assertEquals(STONE + " 8x1", desc(s.getBlock().getCloneItemStack(s, hit(p(410), NORTH, 0.5, 0.5, 0), level, p(410), null)));
    }

    @Test
    void removeKeyTakesAimedCoverThenWholeBlock() {
        coveredBlock(412);
        // Game.hold() with no items runs first, so the removed covers end up in slots 0 and 1 in
        // removal order.
        Game.hold();
        at(412, 64, 1);
        // The face looked at wins over the edge.
        assertTrue(play("look 412 64 0", "key key.blitz.remove_micro_cover").contains("looking at 412 64 0 up"));
        // The first press removes only the 4-pixel up cover; the down cover stays as the block
        // state and no extra faces remain.
        assertEquals("down 8 " + STONE + " ", block(p(412)) + " " + faces(be(412)));
        play("key key.blitz.remove_micro_cover");
        // The second press removes the cell itself, leaving no block entity.
        assertNull(be(412));
        assertEquals(STONE + " 4x1 " + STONE + " 8x1", desc(slot(0)) + " " + desc(slot(1)));
    }

    @Test
    void pipeIntoCoveredCellKeepsCovers() {
        coveredBlock(414);
        Game.hold("blitz:copper_pipe");
        play("use 414 64 0 up");
        // The pipe takes over the cell and keeps both covers as faces; the former primary becomes
        // its down face.
        assertEquals("down 8 up 4 ", faces(be(414)));
    }

    @Test
    void brokenPipeLeavesCoversStanding() {
        place(416, "blitz:copper_pipe");
        hold(cover(STONE, 4, 1), cover("minecraft:oak_planks", 2, 1));
        // Traced: the 4-pixel stone cover goes on the pipe's south face, the 2-pixel oak one on
        // its top, and then the pipe is broken. The cell becomes a cover block whose primary is
        // the oak cover facing up. faces() lists only south, because hasCover does not report the
        // primary.
        play("use 416 64 0 south", "select 1", "use 416 64 0 up", "break 416 64 0", "tick");
        assertEquals("up 2 minecraft:oak_planks south 4 ", block(p(416)) + " " + faces(be(416)));
    }

    @Test
    void clientCopyFollowsSyncPayload() {
        coveredBlock(418);
        // This reads the client level's copy of the block entity, not the server's.
        var client = (MicroCoverBlockEntity) g().minecraft.level.getBlockEntity(p(418));
        assertEquals(STONE + " up 4 ", client.getBlockId() + " " + faces(client));
        CompoundTag tag = new CompoundTag();
        tag.putString("cover_block", "minecraft:oak_planks");
        // The payload's tag carries only the cover block, so the client takes oak planks as its
        // block and keeps no extra faces.
        PacketDistributor.sendToPlayersTrackingChunk(g().level, new ChunkPos(p(418)), new MicroCoverSyncPayload(p(418), tag));
        assertEquals("minecraft:oak_planks ", client.getBlockId() + " " + faces(client));
    }

    @Test
    void parkedTagGivesWayToNewerData() {
        at(419, 64, 2);
        hold(cover(STONE, 8, 1), cover(STONE, 4, 1));
        // Unlike coveredBlock, no tick runs between the two placements; after the single tick the
        // client copy must show the later state, with the up cover.
        play("use 419 63 0 up", "select 1", "use 419 64 0 up", "tick");
        assertEquals("up 4 ", faces(g().minecraft.level.getBlockEntity(p(419))));
    }

    @Test
    void wrenchTurnsMaceratorWithSideSettings() {
        var macerator = macerator(420);
        // Slot 1 holds the wrench; using it on the top face turns the machine a quarter turn, from
        // north to east.
        play("select 1", "use 420 64 0 up");
        assertEquals(EAST, macerator.getBlockState().getValue(MachineBlock.FACING));
        // East input turns south; the new front is disabled.
        assertEquals("[DISABLED, ITEM_INPUT, ITEM_INPUT]", List.of(macerator.getSideMode(EAST),
                macerator.getSideMode(SOUTH), macerator.getSideMode(UP)).toString());
        // The block under the macerator has no facing, and the use result text reads PASS.
        assertTrue(play("use 420 63 0 up").contains("PASS"), "a block without facing passes");
    }

    @Test
    void wrenchTogglesCableSide() {
        place(422, "blitz:copper_cable", "blitz:wrench");
        play("select 1", "use 422 64 0 west");
        assertTrue(((ManualConnectionBlockEntity) be(422)).isConnectionDisabled(WEST));
    }

    @Test
    void wrenchPickupKeepsContentsOnce() {
        macerator(424);
        // Sneaking with the wrench takes the whole machine into slot 0, the slot its placement
        // emptied.
        play("select 1", "sneak on", "use 424 64 0 up", "sneak off");
        assertNull(be(424));
        assertEquals("[]", drops(p(424)), "contents only on the item");
        assertTrue(slot(0).has(DataComponents.BLOCK_ENTITY_DATA));
        // Placing the picked-up item again brings back the 5 ore in machine slot 1 and the up side
        // mode.
        play("select 0", "use 424 63 0 up");
        var placed = (MaceratorBlockEntity) be(424);
        assertEquals("5 ITEM_INPUT", placed.inventory.getStackInSlot(1).getCount() + " " + placed.getSideMode(UP));
        // The pickup key (sneak's key) held while attacking, before the game's key handling takes the click.
        play("look 424 64 0", "select 1", "sneak on", "key key.attack", "sneak off");
        assertNull(be(424), "wrench key + attack");
        // Once the machine is placed back and broken, the ore drops beside the plain machine item,
        // and the contents do not come out a second time.
        play("select 0", "use 424 63 0 up", "break 424 64 0");
        assertEquals("[minecraft:iron_ore 5, blitz:macerator]", drops(p(424)), "a break drops them once");
    }

    @Test
    void modelsBuildLayersFromCoverData() {
        // coveredBlock gives a lower 8-pixel cover (y 0 to 0.5) and an upper 4-pixel one (y 0.75
        // to 1), hence the four heights checked below.
        coveredBlock(426);
        var mc = g().minecraft;
        BlockState state = mc.level.getBlockState(p(426));
        var model = mc.getBlockRenderer().getBlockModel(state);
        var data = model.getModelData(mc.level, p(426), state, ModelData.EMPTY);
        assertTrue(data.get(MicroCoverModelDataHelper.STANDALONE_DATA).layers().stream().allMatch(l -> l.state().is(Blocks.STONE)));
        TreeSet<Float> heights = new TreeSet<>();
        for (Direction side : Direction.values()) {
            for (var quad : model.getQuads(state, side, RandomSource.create(42L), data, null)) {
                // Each baked vertex takes 8 ints with the position first, so v * 8 + 1 is the y of
                // vertex v, stored as float bits.
                for (int v = 0; v < 4; v++) heights.add(Float.intBitsToFloat(quad.getVertices()[v * 8 + 1]));
            }
        }
        assertEquals("[0.0, 0.5, 0.75, 1.0]", heights.toString());
        TreeSet<Float> inner = new TreeSet<>();
        // Quads with no cull side are the inner faces: the top of the lower cover at 0.5 and the
        // bottom of the upper cover at 0.75. These faces are horizontal, so the y of one vertex is
        // enough.
        for (var quad : model.getQuads(state, null, RandomSource.create(42L), data, null)) inner.add(Float.intBitsToFloat(quad.getVertices()[1]));
        assertEquals("[0.5, 0.75]", inner.toString(), "faces inside the block are not culled by a neighbour");
        assertInstanceOf(AttachedCoverBakedModel.class, mc.getBlockRenderer().getBlockModel(BlitzMod.COPPER_PIPE.get().defaultBlockState()));
    }

    @Test
    void itemRendererDrawsCoverThickSlab() {
        RecordingBufferSource buffers = new RecordingBufferSource();
        g().minecraft.getItemRenderer().renderStatic(cover(STONE, 4, 1), ItemDisplayContext.GUI, 0xF000F0, 0, new PoseStack(), buffers, null, 0);
        var heights = buffers.buffers.values().stream().flatMap(b -> b.vertices.stream()).mapToDouble(v -> v.y).summaryStatistics();
        // A 4-pixel cover is 4/16 = 0.25 of a block tall, so the recorded vertices must span 0.25
        // in y.
        assertEquals(0.25, heights.getMax() - heights.getMin(), 1e-5);
    }

    @Test
    void previewBoxIsWhereTheCoverLands() {
        place(428, "blitz:copper_pipe");
        Game.hold("minecraft:water_bucket");
        play("break 428 63 1", "look 428 62 1", "use");
        hold(cover(STONE, 4, 2));
        // The pipe at 428 64 0 now has a 4-pixel top cover, and the cell 428 63 1 holds water.
        play("use 428 64 0 up");
        // The west cover's own shape, not the pipe's covers with it; into water: one cell up, facing down.
        assertEquals("[[428.0, 428.25], [64.0, 65.0], [0.0, 1.0]]", preview(hit(p(428), WEST, 0, 0.5, 0.5)));
        // The cell west of 429 63 1 is that water, so the box moves up to 428 64 1 as a slab from
        // y 64 to 64.25.
        assertEquals("[[428.0, 429.0], [64.0, 64.25], [1.0, 2.0]]", preview(hit(new BlockPos(429, 63, 1), WEST, 0, 0.5, 0.5)));
    }

    @Test
    void faceChoiceFollowsEdgeZones() {
        at(430, 64, 2);
        // Each pair is an x, z point on a top face. Traced: x 0.2 is near the west edge, giving
        // west; the centre gives down, toward the clicked block; z 0.7 is 0.3 from the south edge,
        // giving south. At (0.1, 0.2) x is the nearer edge, giving west, and (0.4, 0.6) stays
        // central, giving down.
        double[][] clicks = {{0.2, 0.5}, {0.5, 0.5}, {0.5, 0.7}, {0.1, 0.2}, {0.4, 0.6}};
        List<String> got = new ArrayList<>();
        for (int i = 0; i < clicks.length; i++) {
            hold(cover(STONE, 8, 1));
            // Each click uses a fresh block two cells from the last, and the cover lands in the
            // cell above it.
            useAt(new BlockPos(430 + 2 * i, 63, 0), clicks[i][0], clicks[i][1]);
            got.add(block(p(430 + 2 * i)).split(" ")[0]);
        }
        assertEquals("[west, down, south, west, down]", got.toString());
        // On a coverable block the edge wins over the clicked face.
        hold(cover(STONE, 4, 1));
        // This clicks the top of the west cover placed first at 430 64 0; x 0.9 is near the east
        // edge.
        useAt(p(430), 0.9, 0.5);
        assertEquals("east 4 ", faces(be(430)));
    }

    @Test
    void halvingDropsOddPixelsAndStopsAtOne() {
        var level = g().level;
        List<String> got = new ArrayList<>();
        // Stonecutting halves to whole pixels. 5 gives two covers of 2 (the odd pixel is lost), 2
        // gives two of 1, and 1 has no recipe. Chest and stonecutter give nothing, while oak
        // planks, like stone, give two 8-pixel covers.
        for (ItemStack stack : List.of(cover(STONE, 5, 1), cover(STONE, 2, 1), cover(STONE, 1, 1),
                new ItemStack(Blocks.CHEST), new ItemStack(Blocks.STONECUTTER), new ItemStack(Blocks.OAK_PLANKS))) {
            var input = new SingleRecipeInput(stack);
            var recipes = level.getRecipeManager().getRecipesFor(RecipeType.STONECUTTING, input, level);
            // Only the first matching recipe is assembled.
            got.add(recipes.isEmpty() ? "none" : desc(recipes.get(0).value().assemble(input, level.registryAccess())));
        }
        assertEquals(List.of(STONE + " 2x2", STONE + " 1x2", "none", "none", "none", "minecraft:oak_planks 8x2"), got);
    }

    @Test
    void noFreeFaceFailsAndOwnFaceNeverTaken() {
        place(440, "blitz:copper_pipe");
        // 64 one-pixel covers: the pipe's six faces take six, and the seventh use fails, leaving
        // 58.
        hold(cover(STONE, 1, 64));
        for (int i = 0; i < 6; i++) play("use 440 64 0 north");
        assertTrue(play("use 440 64 0 north").contains("FAIL"));
        assertEquals(58, slot(0).getCount());
        play("use 442 63 0 up");
        // The cover block placed at 442 64 0 faces down. Five more uses fill its other faces, and
        // the next one fails because its own down face is never given an extra cover: 58 - 6 = 52.
        for (int i = 0; i < 5; i++) play("use 442 64 0 up");
        assertTrue(play("use 442 64 0 up").contains("FAIL"));
        assertEquals(52, slot(0).getCount());
        assertEquals("up 1 north 1 south 1 west 1 east 1 ", faces(be(442)));
    }

    @Test
    void pickupOnlyListedMachinesWithWrenchInReach() {
        int x = 450;
        for (String id : List.of("macerator", "magma_former", "calibell", "electric_furnace", "solar_panel", "battery_station",
                "lv_transformer", "mortar")) {
            place(x, "blitz:" + id, "blitz:wrench");
            play("select 1", "sneak on", "use " + x + " 64 0 up", "sneak off");
            // x steps by 2 from 450, so x < 464 marks the first seven ids as pickable; only
            // mortar, at 464, is not.
            boolean listed = x < 464;
            assertEquals(listed, be(x) == null, id);
            assertEquals(listed, desc(slot(0)).equals("blitz:" + id), id);
            x += 2;
        }
        // Slot 1 is a stick, so the first sneaking use has no wrench. Then, from x 477, seven
        // cells away, the wrench use is out of reach.
        place(470, "blitz:macerator", "minecraft:stick", "blitz:wrench");
        play("select 1", "sneak on", "use 470 64 0 up", "select 2");
        at(477, 64, 0);
        play("use 470 64 0 up", "sneak off");
        assertInstanceOf(MaceratorBlockEntity.class, be(470), "no wrench, then too far");
        at(470, 64, 2);
        // Sneak plus attack is the second way to pick up, tried here in adventure mode.
        play("gamemode adventure", "look 470 64 0", "sneak on", "key key.attack", "sneak off", "gamemode survival");
        assertInstanceOf(MaceratorBlockEntity.class, be(470), "adventure mode may not take blocks");
    }

    @Test
    void blownUpCoversDropAsItems() {
        at(486, 64, 2);
        hold(cover(STONE, 8, 2));
        play("use 486 63 0 up", "use 486 64 0 north");
        g().level.explode(null, 486.5, 64.5, 1.5, 3.0F, false, net.minecraft.world.level.Level.ExplosionInteraction.TNT);
        // split gives one more part than there are matches, so 3 parts mean two 8-pixel covers
        // dropped: the primary down cover and the north one.
        assertEquals(3, drops(p(486)).split("stone 8x1").length, "primary and extra cover");
    }

    // Stands at x 64 2 and places the first item at x 64 0.
    private static void place(int x, String... items) {
        Game.hold(items);
        at(x, 64, 2);
        play("use " + x + " 63 0 up");
    }

    private static TextGame g() {
        return Game.get();
    }

    // A stone cover (8 px, down) with a 4 px one on top; the tick lets the client load its copy first.
    private static String coveredBlock(int x) {
        at(x, 64, 2);
        hold(cover(STONE, 8, 1), cover(STONE, 4, 1));
        play("use " + x + " 63 0 up", "tick", "select 1", "use " + x + " 64 0 up");
        return x + " 64 0";
    }

    // At x 64 0 a macerator facing north, inputs east and up, 5 iron ore in; wrench in slot 1.
    private static MaceratorBlockEntity macerator(int x) {
        place(x, "blitz:macerator", "blitz:wrench", "minecraft:iron_ore 5");
        // Slot 3 holds the ore; the menu steps end with the 5 ore in machine slot 1, which
        // wrenchPickupKeepsContentsOnce reads back.
        play("select 3", "use " + x + " 64 0 up", "button 4", "button 3", "click 35", "click 1", "close");
        return (MaceratorBlockEntity) be(x);
    }

    private static void useAt(BlockPos pos, double x, double z) {
        // Uses slot 0 on the top face of pos at the given x, z offsets, going straight through the
        // server game mode rather than a script line.
        g().gameMode.useItemOn(g().player, g().level, slot(0), InteractionHand.MAIN_HAND, hit(pos, UP, x, 1, z));
    }

    private static BlockHitResult hit(BlockPos pos, Direction face, double x, double y, double z) {
        // The offsets are inside the cell; the last argument marks the hit as not inside the
        // block.
        return new BlockHitResult(new Vec3(pos.getX() + x, pos.getY() + y, pos.getZ() + z), face, pos, false);
    }

    // The corners of the box the placement preview draws for a hit, per axis.
    private static String preview(BlockHitResult hit) {
        RecordingBufferSource buffers = new RecordingBufferSource();
        // Posts the highlight event that a looked-at block raises, with a fresh camera, and
        // records what the handlers draw.
        NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block(hit, new Camera(), new PoseStack(), buffers));
        // TreeSets sort and drop repeats, so a drawn box reduces to its min and max on each axis.
        List<TreeSet<Float>> axes = List.of(new TreeSet<>(), new TreeSet<>(), new TreeSet<>());
        buffers.buffers.values().forEach(b -> b.vertices.forEach(v -> {
            axes.get(0).add(v.x);
            axes.get(1).add(v.y);
            axes.get(2).add(v.z);
        }));
        return axes.toString();
    }

    private static String drops(BlockPos pos) {
        List<String> out = new ArrayList<>();
        for (var e : g().level.getAllEntities()) {
            // 2.25 is 1.5 squared, so only items within 1.5 blocks of the cell centre count;
            // discarding them keeps later calls from counting them again.
            if (e instanceof ItemEntity item && item.isAlive() && item.distanceToSqr(Vec3.atCenterOf(pos)) < 2.25) {
                out.add(desc(item.getItem()));
                item.discard();
            }
        }
        return out.toString();
    }

    private static void hold(ItemStack... stacks) {
        // Game.hold() with no items runs first, then the stacks go into slots 0 upward in the
        // order given.
        Game.hold();
        for (int i = 0; i < stacks.length; i++) g().player.getInventory().setItem(i, stacks[i]);
    }

    private static ItemStack cover(String id, int pixels, int count) {
        return MicroCoverItem.createCoverStack(id, pixels, count);
    }

    private static MutableComponent t(String tooltipKey, Object... args) {
        return Component.translatable("tooltip.blitz.micro_cover" + tooltipKey, args);
    }

    private static ItemStack slot(int i) {
        return g().player.getInventory().getItem(i);
    }

    private static BlockPos p(int x) {
        return new BlockPos(x, 64, 0);
    }

    private static Object be(int x) {
        return g().level.getBlockEntity(p(x));
    }

    private static String desc(ItemStack stack) {
        // Covers read as "block pixelsxcount", for example minecraft:stone 8x2; other items read
        // as their id, with the count only when it is above 1.
        if (stack.is(BlitzMod.MICRO_COVER.get())) {
            return MicroCoverItem.getCoverBlockId(stack) + " " + MicroCoverItem.getPixels(stack) + "x" + stack.getCount();
        }
        return BuiltInRegistries.ITEM.getKey(stack.getItem()) + (stack.getCount() > 1 ? " " + stack.getCount() : "");
    }

    private static String block(BlockPos pos) {
        BlockState state = g().level.getBlockState(pos);
        // Only for cover cells, since it reads cover properties and casts the block entity to
        // MicroCoverBlockEntity.
        return state.getValue(MicroCoverBlock.FACING) + " " + state.getValue(MicroCoverBlock.PIXELS) + " "
                + ((MicroCoverBlockEntity) g().level.getBlockEntity(pos)).getBlockId();
    }

    private static String faces(Object be) {
        CoverableBlockEntity covers = (CoverableBlockEntity) be;
        StringBuilder out = new StringBuilder();
        // Faces are listed in Direction.values() order (down, up, north, south, west, east), each
        // followed by a space, and only where hasCover holds.
        for (Direction d : Direction.values()) {
            if (covers.hasCover(d)) out.append(d).append(' ').append(covers.getCoverPixels(d)).append(' ');
        }
        return out.toString();
    }
}
