// Stand-in for net.neoforged.neoforge.network.PacketDistributor (NeoForge): sends payloads to the server, a player or the players tracking a chunk.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    /** Chunk radius in which a player tracks chunks (the default view distance). */
    private static final int VIEW_DISTANCE = 10;

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        NetworkRegistry.sendToServer(payload);
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunkPos, CustomPacketPayload payload) {
        ServerPlayer player = NetworkRegistry.getServerPlayer();
        if (player == null || player.level() != level) {
            return;
        }
        ChunkPos playerChunk = new ChunkPos(player.blockPosition());
        if (Math.abs(playerChunk.x - chunkPos.x) <= VIEW_DISTANCE && Math.abs(playerChunk.z - chunkPos.z) <= VIEW_DISTANCE) {
            NetworkRegistry.sendToClient(player, payload);
        }
    }
}
