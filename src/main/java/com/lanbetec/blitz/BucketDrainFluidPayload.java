/*
 * Carries a request to fill a held empty bucket from a fluid container at a given block position.
 * It also carries which hand holds the bucket and a lava-mode flag. The handler acts only on the
 * server after distance and spawn-protection checks, then resolves the block's fluid handler and
 * passes everything to FluidBucketInteraction.drainEmptyBucket.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BucketDrainFluidPayload(BlockPos pos, InteractionHand hand, boolean lavaMode) implements CustomPacketPayload {
    public static final Type<BucketDrainFluidPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blitz", "bucket_drain_fluid"));

    /**
     * The reader and write must use the same field order (position, hand enum, boolean), or
     * decoding misaligns every later field.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BucketDrainFluidPayload> STREAM_CODEC = CustomPacketPayload.codec(
            BucketDrainFluidPayload::write,
            BucketDrainFluidPayload::new);

    private BucketDrainFluidPayload(RegistryFriendlyByteBuf buffer) {
        this(buffer.readBlockPos(), buffer.readEnum(InteractionHand.class), buffer.readBoolean());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(this.pos);
        buffer.writeEnum(this.hand);
        buffer.writeBoolean(this.lavaMode);
    }

    @Override
    public Type<BucketDrainFluidPayload> type() {
        return TYPE;
    }

    /**
     * Runs on the main thread through enqueueWork. It returns silently on the client side and when
     * any check fails, so a rejected request has no effect and no reply.
     */
    public static void handle(BucketDrainFluidPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();

            if (level.isClientSide) {
                return;
            }

            // 36 is 6 squared: requests from more than 6 blocks from the target block's centre are
            // ignored.
            if (player.distanceToSqr(Vec3.atCenterOf(payload.pos())) > 36.0D) {
                return;
            }
            // Spawn protection refuses the drain, as it refuses using the bucket on the block.
            if (!level.mayInteract(player, payload.pos())) {
                return;
            }

            ItemStack stack = player.getItemInHand(payload.hand());
            IFluidHandler directHandler = getDirectBucketHandler(level, payload.pos());
            if (directHandler != null) {
                FluidBucketInteraction.drainEmptyBucket(stack, level, payload.pos(), player, payload.hand(), directHandler,
                        payload.lavaMode());
            }
        });
    }

    /**
     * Only three block entity types are recognised; any other block yields null and no drain. The
     * magma former and calibell handlers are requested with a null side.
     */
    private static IFluidHandler getDirectBucketHandler(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof GlassFluidTankBlockEntity tank) {
            return tank.getFluidHandler();
        }
        if (blockEntity instanceof MagmaFormerBlockEntity magmaFormer) {
            return magmaFormer.getFluidHandler(null);
        }
        if (blockEntity instanceof CalibellBlockEntity calibell) {
            return calibell.getFluidHandler(null);
        }
        return null;
    }
}
