// Stand-in for net.minecraft.server.level.ServerPlayer (Minecraft): the server-side player (no connection); opens server menus and tells a hook so the client side can build its own.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    /** Told about every menu a server player opens: the menu, its title and the extra data written for the client. */
    public interface MenuOpenListener {
        void menuOpened(ServerPlayer player, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData);
    }

    /** Set by the host (the lead's client mirror); null means nobody listens. */
    @Nullable
    public static MenuOpenListener menuOpenListener;

    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, level.getSharedSpawnPos(), 0.0F, gameProfile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public boolean isCreative() {
        // Minecraft asks the game mode; this stub reads the instabuild ability.
        return getAbilities().instabuild;
    }

    @Override
    public boolean isSpectator() {
        // Always false here, while Minecraft's ServerPlayer reports spectator from its game mode.
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        touchNearbyEntities();
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        }
        containerMenu.broadcastChanges();
    }

    private void touchNearbyEntities() {
        if (!isAlive()) {
            return;
        }
        AABB box = getBoundingBox();
        AABB area = new AABB(box.minX - 1.0, box.minY - 0.5, box.minZ - 1.0, box.maxX + 1.0, box.maxY + 0.5, box.maxZ + 1.0);
        for (Entity entity : new ArrayList<>(level().getAllEntities())) {
            if (entity != this && !entity.isRemoved() && area.intersects(entity.getBoundingBox())) {
                entity.playerTouch(this);
            }
        }
    }

    private void nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, buf -> {
        });
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraDataWriter.accept(extraData);
        this.containerMenu = menu;
        // No packet is sent: instead of the open-screen message Minecraft sends over the
        // connection, the hook in menuOpenListener gets the menu, title and extra data, and
        // nothing is told when it is null.
        if (menuOpenListener != null) {
            menuOpenListener.menuOpened(this, menu, provider.getDisplayName(), extraData);
        }
        return OptionalInt.of(containerCounter);
    }
}
