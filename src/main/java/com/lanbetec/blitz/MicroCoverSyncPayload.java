/*
 * Carries a block position and an NBT tag to the client so that a MicroCoverBlockEntity can apply
 * its cover data. write sends the position and then the tag, and the private buffer constructor
 * reads them back in that order. handle applies the tag at once when that block entity exists in
 * the player's level, and otherwise queues it by position.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MicroCoverSyncPayload(BlockPos pos, CompoundTag tag) implements CustomPacketPayload {
    public static final Type<MicroCoverSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("blitz", "micro_cover_sync")
    );
    public static final StreamCodec<RegistryFriendlyByteBuf, MicroCoverSyncPayload> STREAM_CODEC = CustomPacketPayload.codec(
            MicroCoverSyncPayload::write,
            MicroCoverSyncPayload::new
    );

    private MicroCoverSyncPayload(RegistryFriendlyByteBuf buffer) {
        // The read order must match write: position first, then the tag.
        this(buffer.readBlockPos(), buffer.readNbt());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(this.pos);
        buffer.writeNbt(this.tag);
    }

    @Override
    public Type<MicroCoverSyncPayload> type() {
        return TYPE;
    }

    public static void handle(MicroCoverSyncPayload payload, IPayloadContext context) {
        Level level = context.player().level();

        // Tags for block entities that don't exist yet are queued until they load.
        if (level == null) {
            MicroCoverBlockEntity.queueClientTag(payload.pos(), payload.tag());
            return;
        }

        if (level.getBlockEntity(payload.pos()) instanceof MicroCoverBlockEntity blockEntity) {
            // The level's registry access is passed along so the tag can be applied against it.
            blockEntity.applyClientTag(payload.tag(), level.registryAccess());
            return;
        }

        MicroCoverBlockEntity.queueClientTag(payload.pos(), payload.tag());
    }
}
