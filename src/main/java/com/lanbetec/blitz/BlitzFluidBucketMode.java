/*
 * Tracks whether a player wants lava mode for buckets. The client keeps a single flag that its
 * tick handler refreshes from the key. The server keeps a per-UUID map filled by
 * setServerLavaMode. wantsLava picks the source by the player's side, and sneaking counts as lava
 * mode on both sides.
 */
package com.lanbetec.blitz;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

final class BlitzFluidBucketMode {
    /**
     * Thread-safe map keyed by player UUID; a player with no entry reads as false.
     */
    private static final Map<UUID, Boolean> SERVER_LAVA_MODE = new ConcurrentHashMap<>();
    /**
     * One flag is enough on the client, which has only the local player.
     */
    private static boolean clientLavaMode;

    private BlitzFluidBucketMode() {
    }

    /**
     * On the server the mode the client last sent (FluidBucketModePayload), or sneaking, decides
     * the result.
     */
    static boolean wantsLava(Player player) {
        if (player.level().isClientSide) {
            return clientLavaMode || player.isShiftKeyDown();
        }

        return SERVER_LAVA_MODE.getOrDefault(player.getUUID(), false) || player.isShiftKeyDown();
    }

    static void setClientLavaMode(boolean lavaMode) {
        clientLavaMode = lavaMode;
    }

    static void setServerLavaMode(Player player, boolean lavaMode) {
        SERVER_LAVA_MODE.put(player.getUUID(), lavaMode);
    }
}
