// Stand-in for the game's connection between its server and its client in one process: block changes, block entity data, menus and ticks reach the client side.
package standin;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

final class Mirror {
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer player;
    private static Minecraft minecraft;
    private static final Set<BlockPos> changed = new LinkedHashSet<>();
    private static final Map<Entity, Entity> entities = new IdentityHashMap<>();
    private static int seenMessages, seenSounds, seenHeard, seenParticles, seenExplosions, seenSent, toldSent;

    private Mirror() {
    }

    static void connect(MinecraftServer s, ServerLevel l, ServerPlayer p, Minecraft mc) {
        server = s;
        level = l;
        player = p;
        minecraft = mc;
        NetworkRegistry.setServerPlayer(() -> player);
        NetworkRegistry.setClientPlayer(() -> minecraft.player);
        l.blockUpdateListener = (lvl, pos, oldState, newState, flags) -> changed.add(pos.immutable());
        ServerPlayer.menuOpenListener = Mirror::openClientMenu;
    }

    /** The client builds its own menu from the menu type and the extra data, then its screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void openClientMenu(ServerPlayer p, AbstractContainerMenu serverMenu, net.minecraft.network.chat.Component title, RegistryFriendlyByteBuf extraData) {
        MenuType type = serverMenu.getType();
        AbstractContainerMenu clientMenu = type.create(serverMenu.containerId, minecraft.player.getInventory(), extraData);
        minecraft.player.containerMenu = clientMenu;
        if (MenuScreens.getConstructor(type) != null) {
            minecraft.setScreen(MenuScreens.open(type, clientMenu, minecraft, title));
        }
    }

    /** One game tick: the server, then the client side of the same tick. */
    static void tick() {
        server.tickServer();
        sync();
        minecraft.tick();
    }

    /** Sends what changed on the server to the client: block states, then block entity data. */
    static void sync() {
        Level client = minecraft.level;
        // The player's inventory, held slot and sneaking, as the game's slot and state packets carry them.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            minecraft.player.getInventory().setItem(i, player.getInventory().getItem(i).copy());
        }
        minecraft.player.getInventory().selected = player.getInventory().selected;
        minecraft.player.setShiftKeyDown(player.isShiftKeyDown());
        minecraft.player.getAbilities().instabuild = player.getAbilities().instabuild;
        List<BlockPos> positions = new ArrayList<>(changed);
        changed.clear();
        for (BlockPos pos : positions) {
            client.setBlock(pos, level.getBlockState(pos), 2 | 16);
            BlockEntity be = level.getBlockEntity(pos);
            BlockEntity clientBe = client.getBlockEntity(pos);
            if (be != null && clientBe != null) {
                Packet<?> packet = be.getUpdatePacket();
                if (packet instanceof ClientboundBlockEntityDataPacket data) {
                    clientBe.onDataPacket(null, data, client.registryAccess());
                } else {
                    clientBe.handleUpdateTag(be.getUpdateTag(level.registryAccess()), client.registryAccess());
                }
            }
        }
        mirrorEntities(client);
        // Particles the server sends are spawned on the client as the game's particle packet does.
        for (; seenSent < level.sentParticles.size(); seenSent++) {
            ServerLevel.SentParticles p = level.sentParticles.get(seenSent);
            if (p.count() == 0) {
                client.addParticle(p.options(), p.x(), p.y(), p.z(), p.speed() * p.xDist(), p.speed() * p.yDist(), p.speed() * p.zDist());
            }
            for (int i = 0; i < p.count(); i++) {
                client.addParticle(p.options(), p.x() + client.random.nextGaussian() * p.xDist(), p.y() + client.random.nextGaussian() * p.yDist(),
                        p.z() + client.random.nextGaussian() * p.zDist(), client.random.nextGaussian() * p.speed(), client.random.nextGaussian() * p.speed(),
                        client.random.nextGaussian() * p.speed());
            }
        }
        AbstractContainerMenu menu = player.containerMenu;
        menu.broadcastChanges();
        AbstractContainerMenu clientMenu = minecraft.player.containerMenu;
        if (clientMenu != null && clientMenu.containerId == menu.containerId && clientMenu != menu) {
            for (int i = 0; i < Math.min(menu.slots.size(), clientMenu.slots.size()); i++) {
                clientMenu.setItem(i, 0, menu.slots.get(i).getItem().copy());
            }
            for (int i = 0; i < Math.min(menu.getDataCount(), clientMenu.getDataCount()); i++) {
                clientMenu.setData(i, menu.getData(i));
            }
        } else if (menu == player.inventoryMenu && minecraft.player.containerMenu != minecraft.player.inventoryMenu) {
            // The server closed the menu, with or without a screen on the client.
            minecraft.player.containerMenu = minecraft.player.inventoryMenu;
            minecraft.setScreen(null);
        }
    }

    /** Entities the server adds appear on the client (made from their type, id and saved data), follow the server's copy and go with it. */
    private static void mirrorEntities(Level client) {
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Player || entity.isRemoved() || entities.containsKey(entity)) continue;
            Entity copy = entity.getType().create(client);
            if (copy == null) continue;
            copy.load(entity.saveWithoutId(new CompoundTag()));
            copy.setId(entity.getId());
            entities.put(entity, copy);
            client.addFreshEntity(copy);
        }
        entities.entrySet().removeIf(e -> {
            if (e.getKey().isRemoved()) e.getValue().discard();
            else e.getValue().moveTo(e.getKey().getX(), e.getKey().getY(), e.getKey().getZ(), e.getKey().getYRot(), e.getKey().getXRot());
            return e.getKey().isRemoved();
        });
    }

    static void look(float yaw, float pitch, HitResult hit) {
        minecraft.player.setYRot(yaw);
        minecraft.player.setXRot(pitch);
        minecraft.hitResult = hit;
    }

    /** What the player was told, heard and saw since the last action. */
    static List<String> drainMessages() {
        List<String> lines = new ArrayList<>();
        List<Player.ClientMessage> messages = player.clientMessages;
        for (; seenMessages < messages.size(); seenMessages++) {
            lines.add((messages.get(seenMessages).overlay() ? "action bar: " : "chat: ") + messages.get(seenMessages).message().getString());
        }
        for (; seenSounds < level.sounds.size(); seenSounds++) {
            Level.PlayedSound s = level.sounds.get(seenSounds);
            lines.add("sound " + s.sound().getLocation() + " at " + (int) Math.floor(s.x()) + " " + (int) Math.floor(s.y()) + " " + (int) Math.floor(s.z()));
        }
        // What the client's sound manager started and stopped.
        List<SoundManager.Heard> heard = minecraft.getSoundManager().heard;
        for (; seenHeard < heard.size(); seenHeard++) {
            lines.add("heard " + heard.get(seenHeard).sound() + " " + heard.get(seenHeard).event());
        }
        // What the server sent, by type and count: the client has no provider for the game's own types.
        Map<String, Integer> sent = new LinkedHashMap<>();
        for (; toldSent < level.sentParticles.size(); toldSent++) {
            ServerLevel.SentParticles p = level.sentParticles.get(toldSent);
            sent.merge(String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(p.options().getType())), Math.max(1, p.count()), Integer::sum);
        }
        sent.forEach((type, count) -> lines.add("particles " + type + " x" + count));
        int particles = minecraft.particleEngine.added.size() - seenParticles;
        if (particles > 0) lines.add(particles + " particles");
        seenParticles = minecraft.particleEngine.added.size();
        for (; seenExplosions < level.explosions.size(); seenExplosions++) {
            lines.add("explosion " + level.explosions.get(seenExplosions));
        }
        return lines;
    }
}
