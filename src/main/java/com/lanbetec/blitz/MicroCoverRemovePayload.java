/*
 * Packet a client sends asking the server to remove the cover on one face of the block at a
 * position. It travels as the position followed by the face, and on arrival the handler moves to
 * the game thread, checks the player may still act there, then hands removal to
 * MicroCoverBlock.removeCoverAt.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MicroCoverRemovePayload(BlockPos pos, Direction face) implements CustomPacketPayload {
    public static final Type<MicroCoverRemovePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blitz", "micro_cover_remove"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MicroCoverRemovePayload> STREAM_CODEC = CustomPacketPayload.codec(
            MicroCoverRemovePayload::write,
            MicroCoverRemovePayload::new
    );

    private MicroCoverRemovePayload(RegistryFriendlyByteBuf buf) {
        // Fields are read in the order write sends them: position first, then face.
        this(buf.readBlockPos(), buf.readEnum(Direction.class));
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeEnum(face);
    }

    @Override
    public Type<MicroCoverRemovePayload> type() {
        return TYPE;
    }

    public static void handle(MicroCoverRemovePayload payload, IPayloadContext context) {
        // The work is queued for the main game thread rather than run where the payload arrives,
        // so the level is touched only there.
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();
            // Ignored on the client, beyond 6 blocks (36 is 6 squared) from the block centre, and
            // where spawn protection or adventure mode would refuse breaking the block.
            if (level.isClientSide || player.distanceToSqr(Vec3.atCenterOf(payload.pos())) > 36.0D
                    || !level.mayInteract(player, payload.pos()) || !player.mayBuild()) {
                return;
            }

            MicroCoverBlock.removeCoverAt(level, payload.pos(), payload.face(), player, true);
        });
    }
}
