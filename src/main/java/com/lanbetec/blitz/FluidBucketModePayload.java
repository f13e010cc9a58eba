/*
 * Network payload carrying a single boolean, the lava bucket mode, under the
 * "blitz:fluid_bucket_mode" type. handle queues the new value and stores it for the sending player
 * through BlitzFluidBucketMode.setServerLavaMode.
 */
package com.lanbetec.blitz;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FluidBucketModePayload(boolean lavaMode) implements CustomPacketPayload {
    public static final Type<FluidBucketModePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("blitz", "fluid_bucket_mode")
    );

    /**
     * The codec writes and reads just one boolean, so write and the private buffer constructor
     * must keep the same field order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FluidBucketModePayload> STREAM_CODEC = CustomPacketPayload.codec(
            FluidBucketModePayload::write,
            FluidBucketModePayload::new
    );

    private FluidBucketModePayload(RegistryFriendlyByteBuf buffer) {
        this(buffer.readBoolean());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBoolean(this.lavaMode);
    }

    @Override
    public Type<FluidBucketModePayload> type() {
        return TYPE;
    }

    public static void handle(FluidBucketModePayload payload, IPayloadContext context) {
        // enqueueWork runs the change on the main game thread instead of the network thread the
        // payload arrives on.
        context.enqueueWork(() -> BlitzFluidBucketMode.setServerLavaMode(context.player(), payload.lavaMode()));
    }
}
