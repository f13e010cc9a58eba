// Stand-in for net.minecraft.server.players.PlayerList (Minecraft): the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public @Nullable ServerPlayer getPlayer(UUID uuid) {
        // Nothing adds players here, so this always gives null.
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(uuid)) return p;
        }
        return null;
    }
}
