// Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode (Minecraft): sends container clicks to the server player's open menu.
package net.minecraft.client.multiplayer;

import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.jetbrains.annotations.Nullable;

public class MultiPlayerGameMode {
    /** The server side of the local player: by default the one the network registry delivers serverbound payloads to. */
    private Supplier<Player> serverPlayer = NetworkRegistry::getServerPlayer;

    public void setServerPlayer(Supplier<Player> serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    @Nullable
    private AbstractContainerMenu serverMenu(int containerId) {
        Player player = serverPlayer.get();
        if (player == null || player.containerMenu == null || player.containerMenu.containerId != containerId) {
            return null;
        }
        return player.containerMenu;
    }

    /** What ServerboundContainerButtonClickPacket does on the server. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null) {
            return;
        }
        Player player = serverPlayer.get();
        if (!menu.stillValid(player)) {
            return;
        }
        if (menu.clickMenuButton(player, buttonId)) {
            menu.broadcastChanges();
        }
    }

    /** What ServerboundContainerClickPacket does on the server. */
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player clientPlayer) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null) {
            return;
        }
        Player player = serverPlayer.get();
        if (!menu.stillValid(player)) {
            return;
        }
        menu.clicked(slotId, mouseButton, clickType, player);
        menu.broadcastChanges();
    }
}
