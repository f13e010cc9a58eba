// Stand-in example of the host's part (not a class of the game): a small text-driven game that starts the mods and plays one player action a line.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * A text-driven host that loads the mods, builds a server level, a server player at 0.5 64 2.5
 * facing yaw 180 and a client with a player of the same id, links them through Mirror, and
 * registers commands on its own dispatcher. run reads lines, skips blank ones and ones starting
 * with #, echoes each and prints the replies from perform. Lines starting with / go to the
 * dispatcher at permission level 4. Other lines are split on whitespace and chosen by their first
 * word. Some actions act on the server player and its game mode; others go through the client's
 * game mode and the client's copies of entities, so they depend on Mirror having synced first. An
 * IllegalArgumentException or IllegalStateException becomes a "refused:" reply, and the closing
 * Mirror.sync is skipped then. The messages, sounds and particles gathered since the last action
 * are still appended. Arguments are checked by the small parsers at the end, so a bad number or a
 * missing argument is refused rather than thrown out of run.
 */
public class TextGame {
    public final ModLoader loader;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final ServerPlayerGameMode gameMode;
    public final Minecraft minecraft;
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final PrintStream out;
    /** Where the mouse is on the open screen, for drawing it. */
    private int mouseX, mouseY;

    public TextGame(PrintStream out) throws Exception {
        this.out = out;
        loader = new ModLoader().scan().load().setup();
        server = new MinecraftServer();
        level = server.overworld();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
        player = new ServerPlayer(server, level, profile);
        player.moveTo(0.5, 64, 2.5, 180, 0);
        level.addFreshEntity(player);
        gameMode = player.gameMode;
        minecraft = Minecraft.getInstance();
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level, profile);
        // The login tells the client its player's id, the server player's.
        minecraft.player.setId(player.getId());
        Mirror.connect(server, level, player, minecraft);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static void main(String[] args) throws Exception {
        TextGame game = new TextGame(System.out);
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0])) : new BufferedReader(new InputStreamReader(System.in))) {
            game.run(in);
        }
    }

    public void run(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            for (String reply : perform(line)) out.println("  " + reply);
        }
    }

    /** One player action; a line the game can't take is refused with a message and the run goes on. */
    public List<String> perform(String line) {
        List<String> replies = new ArrayList<>();
        try {
            if (line.startsWith("/")) {
                command(line.substring(1), replies);
            } else {
                String[] a = line.split("\\s+");
                switch (a[0].toLowerCase(Locale.ROOT)) {
                    case "give" -> give(a, replies);
                    case "select" -> { player.getInventory().selected = slot(a, 1, 9); replies.add("selected " + player.getInventory().selected + ": " + describe(player.getMainHandItem())); }
                    case "sneak" -> sneak(flag(a), replies);
                    case "use" -> use(a, replies);
                    case "entities" -> entities(replies);
                    case "attack" -> { minecraft.gameMode.attack(minecraft.player, entity(a)); replies.add("attacked " + a[1]); }
                    case "gamemode" -> gameMode(arg(a, 1), replies);
                    case "pick" -> pick(replies);
                    case "tooltip" -> tooltip(minecraft.player.getInventory().getItem(slot(a, 1, player.getInventory().getContainerSize())), replies);
                    case "mouse" -> mouse(a, replies);
                    case "break" -> breakBlock(pos(a, 1), replies);
                    case "tick" -> { int n = a.length > 1 ? integer(a[1]) : 1; for (int i = 0; i < n; i++) Mirror.tick(); replies.add("ticked " + n); }
                    case "look" -> look(a, replies);
                    case "key" -> { key(a); replies.add("pressed " + a[1]); }
                    case "click" -> click(a, replies);
                    case "button" -> { minecraft.gameMode.handleInventoryButtonClick(menu().containerId, integer(a[1])); replies.add("button " + a[1]); }
                    case "close" -> { player.closeContainer(); Mirror.sync(); minecraft.setScreen(null); replies.add("closed"); }
                    case "show" -> show(pos(a, 1), replies);
                    case "inventory" -> inventory(replies);
                    case "menu" -> menu(replies);
                    case "screen" -> replies.addAll(Drawing.screen(minecraft, mouseX, mouseY));
                    case "render" -> replies.addAll(a.length != 2 ? Drawing.block(minecraft, pos(a, 1))
                            : Drawing.entity(minecraft, integer(a[1]) == minecraft.player.getId() ? minecraft.player : entity(a)));
                    case "jei" -> replies.addAll(Jei.pages(loader));
                    default -> throw new IllegalArgumentException("unknown action " + a[0]);
                }
            }
            Mirror.sync();
        } catch (IllegalArgumentException | IllegalStateException e) {
            replies.add("refused: " + e.getMessage());
        }
        replies.addAll(Mirror.drainMessages());
        return replies;
    }

    private void command(String command, List<String> replies) {
        CommandSourceStack source = new CommandSourceStack(player, level, 4);
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            replies.add("refused: " + e.getMessage());
        }
        for (Component m : source.messages()) replies.add(m.getString());
    }

    private void give(String[] a, List<String> replies) {
        ResourceLocation id = ResourceLocation.tryParse(arg(a, 1));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null || item == Items.AIR) throw new IllegalArgumentException("unknown item " + arg(a, 1));
        ItemStack stack = new ItemStack(item, a.length > 2 ? integer(a[2]) : 1);
        // A name, as an anvil gives one (a name tag needs it).
        if (a.length > 3) stack.set(DataComponents.CUSTOM_NAME, Component.literal(String.join(" ", List.of(a).subList(3, a.length))));
        String given = describe(stack);
        player.getInventory().add(stack);
        replies.add("gave " + given);
    }

    private void use(String[] a, List<String> replies) {
        if (a.length == 1) {
            // As the game does: the off hand's item is used when the main hand's does nothing.
            InteractionResult result = gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
            if (!result.consumesAction()) result = gameMode.useItem(player, level, player.getOffhandItem(), InteractionHand.OFF_HAND);
            replies.add("use in air: " + result);
            return;
        }
        if (a.length == 2) {
            replies.add("use on entity " + a[1] + ": " + minecraft.gameMode.interact(minecraft.player, entity(a), InteractionHand.MAIN_HAND));
            return;
        }
        BlockPos pos = pos(a, 1);
        Direction face = Direction.byName(arg(a, 4));
        if (face == null) throw new IllegalArgumentException("unknown face " + a[4]);
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        if (a.length > 5) {
            double[] at = {number(arg(a, 5)), number(arg(a, 6)), number(arg(a, 7))};
            for (double d : at) if (d < 0 || d > 1) throw new IllegalArgumentException("hit point outside the block: " + d);
            hit = new Vec3(pos.getX() + at[0], pos.getY() + at[1], pos.getZ() + at[2]);
        }
        BlockHitResult result = new BlockHitResult(hit, face, pos, false);
        Mirror.sync();
        replies.add("use on " + p(pos) + " " + face.getName() + ": " + minecraft.gameMode.useItemOn(minecraft.player, InteractionHand.MAIN_HAND, result));
    }

    private void breakBlock(BlockPos pos, List<String> replies) {
        // The client makes the break particles from its own copy as it removes the block, before the server does.
        BlockState old = minecraft.level.getBlockState(pos);
        if (player.isCreative() || old.getDestroySpeed(minecraft.level, pos) >= 0) minecraft.particleEngine.destroy(pos, old);
        replies.add(gameMode.destroyBlock(pos) ? "broke " + p(pos) : "nothing broken");
    }

    /** The game's sneak is the held sneak key: every mapping bound to it is down with it. */
    private void sneak(boolean on, List<String> replies) {
        KeyMapping key = minecraft.options.keyShift;
        KeyMapping.set(key.getType(), key.getDefaultKey(), on);
        player.setShiftKeyDown(on);
        replies.add("sneaking " + on);
    }

    private void entities(List<String> replies) {
        for (Entity e : level.getAllEntities()) {
            if (e.isRemoved()) continue;
            String line = String.format("%d: %s at %.2f %.2f %.2f yaw %.0f", e.getId(), BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()), e.getX(), e.getY(), e.getZ(), e.getYRot());
            if (e instanceof ItemEntity item) line += " " + describe(item.getItem());
            if (e.hasCustomName()) line += " named \"" + e.getCustomName().getString() + "\"";
            replies.add(line);
        }
    }

    /** The client's copy of the entity with the id given (what the player clicks). */
    private Entity entity(String[] a) {
        Entity e = minecraft.level.getEntity(integer(arg(a, 1)));
        if (e == null) throw new IllegalArgumentException("unknown entity " + a[1]);
        return e;
    }

    /**
     * Only the instabuild and mayBuild abilities change here. The game's own game mode switch also
     * sets the game type and the flying and invulnerability abilities.
     */
    private void gameMode(String mode, List<String> replies) {
        if (!mode.equals("creative") && !mode.equals("survival") && !mode.equals("adventure")) throw new IllegalArgumentException("unknown game mode " + mode);
        player.getAbilities().instabuild = mode.equals("creative");
        player.getAbilities().mayBuild = !mode.equals("adventure");
        replies.add("game mode " + mode);
    }

    /** Pick-block: creative puts the block's item in hand; survival selects it, or swaps it into the held slot, when the inventory has it. */
    private void pick(List<String> replies) {
        if (!(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) throw new IllegalStateException("not looking at a block");
        BlockState state = minecraft.level.getBlockState(hit.getBlockPos());
        ItemStack picked = state.getBlock().getCloneItemStack(state, hit, minecraft.level, hit.getBlockPos(), minecraft.player);
        Inventory inventory = player.getInventory();
        int slot = picked.isEmpty() ? -1 : inventory.findSlotMatchingItem(picked);
        if (Inventory.isHotbarSlot(slot)) {
            inventory.selected = slot;
        } else if (slot >= 0) {
            ItemStack held = inventory.getSelected();
            inventory.setItem(inventory.selected, inventory.getItem(slot));
            inventory.setItem(slot, held);
        } else if (player.isCreative() && !picked.isEmpty()) {
            inventory.setItem(inventory.selected, picked);
        }
        replies.add("picked " + describe(picked) + ", holding " + describe(inventory.getSelected()));
    }

    private void tooltip(ItemStack stack, List<String> replies) {
        if (stack.isEmpty()) throw new IllegalArgumentException("nothing in that slot");
        stack.getTooltipLines(Item.TooltipContext.of(minecraft.level.registryAccess()), minecraft.player, TooltipFlag.NORMAL).forEach(l -> replies.add(l.getString()));
    }

    /** A left click at that point of the open screen; JEI takes clicks on its click areas first. */
    private void mouse(String[] a, List<String> replies) {
        Screen screen = minecraft.screen;
        if (screen == null) throw new IllegalStateException("no screen is open");
        double x = number(arg(a, 1));
        double y = number(arg(a, 2));
        if (x < 0 || y < 0 || x >= screen.width || y >= screen.height) throw new IllegalArgumentException("outside the screen: " + x + " " + y);
        mouseX = (int) x;
        mouseY = (int) y;
        String jei = Jei.clickArea(loader, screen, x, y);
        replies.add(jei != null ? jei : "mouse at " + a[1] + " " + a[2] + (screen.mouseClicked(x, y, 0) ? ": clicked" : ": nothing there"));
    }

    private void look(String[] a, List<String> replies) {
        Vec3 target = new Vec3(number(arg(a, 1)) + 0.5, number(arg(a, 2)) + 0.5, number(arg(a, 3)) + 0.5);
        Vec3 eye = player.getEyePosition();
        Vec3 d = target.subtract(eye);
        float yaw = (float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
        player.setYRot(yaw);
        player.setXRot(pitch);
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));
        HitResult hit = level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        Mirror.look(yaw, pitch, hit);
        if (!(hit instanceof BlockHitResult b) || hit.getType() != HitResult.Type.BLOCK) {
            replies.add("looking at nothing");
            return;
        }
        replies.add("looking at " + p(b.getBlockPos()) + " " + b.getDirection().getName());
        // The frame's block outline, which mods may replace or draw over.
        Camera camera = new Camera();
        camera.setPosition(eye);
        RecordingBufferSource buffers = new RecordingBufferSource();
        // Drawn relative to the camera, as the game does; moved back by it, the bounds print in world coordinates.
        PoseStack pose = new PoseStack();
        pose.translate(eye.x, eye.y, eye.z);
        NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block(b, camera, pose, buffers));
        if (buffers.vertexCount() > 0) Drawing.buffers(buffers).forEach(l -> replies.add("highlight drawn: " + l));
    }

    private void key(String[] a) {
        KeyMapping mapping = KeyMapping.all().get(arg(a, 1));
        if (mapping == null) throw new IllegalArgumentException("unknown key " + a[1]);
        // The game presses a physical key: every mapping bound to it goes down. "down" holds it
        // (for the lines that follow) and "up" lets it go; neither clicks.
        String hold = a.length > 2 ? a[2] : "";
        if (!hold.isEmpty() && !hold.equals("down") && !hold.equals("up")) throw new IllegalArgumentException("key NAME [down|up]");
        KeyMapping.set(mapping.getType(), mapping.getDefaultKey(), !hold.equals("up"));
        if (hold.isEmpty()) KeyMapping.click(mapping.getType(), mapping.getDefaultKey());
        Mirror.tick();
        if (!hold.isEmpty()) return;
        KeyMapping.set(mapping.getType(), mapping.getDefaultKey(), false);
        Mirror.tick();
    }

    private void click(String[] a, List<String> replies) {
        AbstractContainerMenu menu = menu();
        int slot = integer(arg(a, 1));
        if (slot < 0 || slot >= menu.slots.size()) throw new IllegalArgumentException("no slot " + slot);
        boolean quick = a.length > 2 && a[2].equals("quick");
        boolean key = a.length > 2 && a[2].equals("key");
        // key offhand is the swap-offhand key over the slot (the off hand's slot number as its button, as the game sends it).
        int button = key ? (arg(a, 3).equals("offhand") ? Inventory.SLOT_OFFHAND : slot(a, 3, 9)) : a.length > 2 && a[2].equals("right") ? 1 : 0;
        menu.clicked(slot, button, key ? ClickType.SWAP : quick ? ClickType.QUICK_MOVE : ClickType.PICKUP, player);
        menu.broadcastChanges();
        replies.add("clicked slot " + slot + ", carried " + describe(menu.getCarried()));
    }

    private AbstractContainerMenu menu() {
        return player.containerMenu;
    }

    private void show(BlockPos pos, List<String> replies) {
        BlockState state = level.getBlockState(pos);
        replies.add(p(pos) + ": " + state);
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null) {
            CompoundTag tag = be.saveWithoutMetadata(level.registryAccess());
            replies.add("data: " + tag);
        }
    }

    private void inventory(List<String> replies) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) replies.add(i + (i == player.getInventory().selected ? "*" : "") + ": " + describe(stack));
        }
        // The worn equipment as the game reads it, which mods may change.
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            ItemStack worn = player.getItemBySlot(slot);
            if (!worn.isEmpty()) replies.add("worn " + slot.name().toLowerCase(Locale.ROOT) + ": " + describe(worn));
        }
        if (replies.isEmpty()) replies.add("inventory empty");
    }

    private void menu(List<String> replies) {
        AbstractContainerMenu menu = menu();
        replies.add("menu " + (menu == player.inventoryMenu ? "inventory" : BuiltInRegistries.MENU.getKey(menu.getType())) + " #" + menu.containerId);
        for (int i = 0; i < menu.slots.size(); i++) {
            ItemStack stack = menu.slots.get(i).getItem();
            if (!stack.isEmpty()) replies.add("slot " + i + ": " + describe(stack));
        }
        replies.add("carried: " + describe(menu.getCarried()));
    }

    static String describe(ItemStack stack) {
        if (stack.isEmpty()) return "nothing";
        String text = stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " (" + stack.getHoverName().getString() + ")";
        if (stack.isDamageableItem()) text += " damage " + stack.getDamageValue() + "/" + stack.getMaxDamage();
        return text;
    }

    static String p(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(integer(arg(a, from)), integer(arg(a, from + 1)), integer(arg(a, from + 2)));
    }

    private static String arg(String[] a, int i) {
        if (i >= a.length) throw new IllegalArgumentException("missing argument " + i + " of " + a[0]);
        return a[i];
    }

    private static int integer(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }

    private static int slot(String[] a, int i, int size) {
        int n = integer(arg(a, i));
        if (n < 0 || n >= size) throw new IllegalArgumentException("slot out of range: " + n);
        return n;
    }

    private static boolean flag(String[] a) {
        return a.length < 2 || a[1].equals("on");
    }
}
