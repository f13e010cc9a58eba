// Stand-in for net.neoforged.neoforge.network.registration.NetworkRegistry (NeoForge): registered payloads per direction, and delivery through their stream codec to the other side's handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.jetbrains.annotations.Nullable;

public final class NetworkRegistry {
    public enum Direction {
        TO_SERVER,
        TO_CLIENT
    }

    private record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
    }

    /** One delivered payload, for a run to print. */
    public record Delivery(Direction direction, ResourceLocation id, int bytes, Player receiver) {
    }

    private static final Map<Direction, Map<ResourceLocation, Registration<?>>> REGISTRATIONS = new EnumMap<>(Direction.class);
    public static final List<Delivery> DELIVERED = new ArrayList<>();
    private static Supplier<? extends Player> clientPlayer = () -> null;
    private static Supplier<? extends ServerPlayer> serverPlayer = () -> null;

    static {
        for (Direction direction : Direction.values()) {
            REGISTRATIONS.put(direction, new HashMap<>());
        }
    }

    private NetworkRegistry() {
    }

    /** The client side's player (receiver of clientbound payloads). Set by the host. */
    public static void setClientPlayer(Supplier<? extends Player> player) {
        clientPlayer = player;
    }

    /** The server side's player of the one connected client (receiver of serverbound payloads). Set by the host. */
    public static void setServerPlayer(Supplier<? extends ServerPlayer> player) {
        serverPlayer = player;
    }

    @Nullable
    public static ServerPlayer getServerPlayer() {
        return serverPlayer.get();
    }

    static <T extends CustomPacketPayload> void register(Direction direction, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
        Map<ResourceLocation, Registration<?>> map = REGISTRATIONS.get(direction);
        if (map.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " already registered " + direction);
        }
        map.put(type.id(), new Registration<>(type, codec, handler, version));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer receiver = serverPlayer.get();
        if (receiver == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server: no server player");
        }
        deliver(Direction.TO_SERVER, payload, receiver);
    }

    public static void sendToClient(ServerPlayer target, CustomPacketPayload payload) {
        Player receiver = clientPlayer.get();
        if (target != serverPlayer.get() || receiver == null) {
            return; // only the one local client can be connected, and only once it has its player
        }
        deliver(Direction.TO_CLIENT, payload, receiver);
    }

    /**
     * Unlike NeoForge, which writes a payload to the network connection and decodes it on the
     * receiving end, this stub encodes and decodes it in the same call, with a buffer built on the
     * receiver's level registries, and runs the handler at once on the calling thread.
     */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Direction direction, CustomPacketPayload payload, Player receiver) {
        Registration<T> registration = (Registration<T>) REGISTRATIONS.get(direction).get(payload.type().id());
        if (registration == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered " + direction);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.level().registryAccess());
        registration.codec().encode(buf, (T) payload);
        int bytes = buf.readableBytes();
        T decoded = registration.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        DELIVERED.add(new Delivery(direction, payload.type().id(), bytes, receiver));
        registration.handler().handle(decoded, new Context(receiver));
    }

    private record Context(Player player) implements IPayloadContext {
        /**
         * NeoForge queues the task for the main thread and completes the future once it has run;
         * here the task runs before an already completed future is returned.
         */
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // delivery happens on the (single) main thread, so the work runs now
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
