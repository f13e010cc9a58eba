/*
 * Turns client key state, clicks and right-clicks into packets for the server. Each client tick
 * mirrors the held lava-mode key into BlitzFluidBucketMode, and sends it to the server only when
 * it changes. Queued presses of the cover-removal and backpack keys each send one packet, and
 * attack clicks made while the wrench-pickup key is held are turned into block pickup requests. An
 * empty-bucket right-click in lava mode on a glass fluid tank, magma former or calibell is
 * cancelled locally and replaced by a drain packet. Party bombs that enter the client world get a
 * fuse sound.
 */
package com.lanbetec.blitz;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "blitz", value = Dist.CLIENT)
public class BlitzClientGameEvents {
    /**
     * Last lava-mode value sent to the server. It starts false, which matches the server's default
     * for a player it has no entry for, so a packet goes out only once the key state first
     * differs.
     */
    private static boolean lastBucketLavaMode;

    // Pre, so the attack clicks below are drained before the game's own key handling takes them to attack.
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        // The local flag is refreshed every tick, so client-side wantsLava checks always see the
        // current key state even on ticks that send nothing.
        boolean bucketLavaMode = BlitzModClient.BUCKET_LAVA_MODE_KEY.isDown();
        BlitzFluidBucketMode.setClientLavaMode(bucketLavaMode);
        if (bucketLavaMode != lastBucketLavaMode) {
            PacketDistributor.sendToServer(new FluidBucketModePayload(bucketLavaMode));
            lastBucketLavaMode = bucketLavaMode;
        }

        // consumeClick drains one queued press per call, so two presses buffered within a single
        // tick send two removal requests.
        while (BlitzModClient.REMOVE_MICRO_COVER_KEY.consumeClick()) {
            sendRemoveTargetedCover();
        }

        while (BlitzModClient.OPEN_BACKPACK_KEY.consumeClick()) {
            PacketDistributor.sendToServer(new OpenBackpackPayload());
        }

        if (BlitzModClient.WRENCH_PICKUP_BLOCK_KEY.isDown()) {
            // A click is consumed even when sendWrenchPickupTarget then bails out, for example
            // with no wrench in hand, so while the key is held those attack clicks never reach the
            // normal attack handling.
            while (Minecraft.getInstance().options.keyAttack.consumeClick()) {
                sendWrenchPickupTarget();
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event fires on both sides, and only the client copy may send the drain packet.
        if (!event.getLevel().isClientSide) return;

        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();

        // Only an empty vanilla bucket aimed at one of the three fluid-holding block entities is
        // taken over; everything else keeps normal bucket behaviour.
        if (!stack.is(Items.BUCKET) || !isDirectBucketFluidHolder(event.getPos())) {
            return;
        }

        // This uses the same rule as the client branch of BlitzFluidBucketMode.wantsLava, reading
        // the key or sneaking directly. Because of the early return, the payload's flag is always
        // true when it is sent.
        boolean lavaMode = BlitzModClient.BUCKET_LAVA_MODE_KEY.isDown() || player.isShiftKeyDown();
        if (!lavaMode) return;

        PacketDistributor.sendToServer(new BucketDrainFluidPayload(event.getPos(), event.getHand(), lavaMode));

        // Cancelling with SUCCESS stops the normal bucket interaction from also running on the
        // client for this click.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Each party bomb that appears in the client world, thrown nearby or loaded with its
        // chunk, gets its fuse hiss; the sound follows it until it explodes.
        if (event.getLevel().isClientSide && event.getEntity() instanceof PartyBombEntity bomb) {
            Minecraft.getInstance().getSoundManager().play(new PartyBombFuseSoundInstance(bomb));
        }
    }

    /**
     * Reads the client's copy of the block entity at pos and returns false while no level is
     * loaded.
     */
    private static boolean isDirectBucketFluidHolder(BlockPos pos) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return false;

        BlockEntity blockEntity = minecraft.level.getBlockEntity(pos);
        return blockEntity instanceof GlassFluidTankBlockEntity
                || blockEntity instanceof MagmaFormerBlockEntity
                || blockEntity instanceof CalibellBlockEntity;
    }

    private static void sendWrenchPickupTarget() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) return;
        // The current crosshair target must be a block hit; a miss or an entity hit sends nothing.
        if (!(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
        // A wrench in either hand is enough.
        if (!WrenchItem.isWrench(minecraft.player.getMainHandItem()) && !WrenchItem.isWrench(minecraft.player.getOffhandItem())) return;

        PacketDistributor.sendToServer(new WrenchPickupBlockPayload(hit.getBlockPos()));
    }

    private static void sendRemoveTargetedCover() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) return;
        if (!(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;

        // resolveCoverFace returns null when the aimed block has no removable cover, and then
        // nothing is sent.
        Direction hitSide = resolveCoverFace(hit);
        if (hitSide != null) {
            PacketDistributor.sendToServer(new MicroCoverRemovePayload(hit.getBlockPos(), hitSide));
        }
    }

    /**
     * Builds a predicate of which faces hold a cover and passes it to
     * MicroCoverItem.chooseExistingFace, together with the hit face, the exact hit point and the
     * block position. The returned face, or null, is what gets sent.
     */
    private static Direction resolveCoverFace(BlockHitResult hit) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return null;

        BlockEntity blockEntity = minecraft.level.getBlockEntity(hit.getBlockPos());
        BlockState state = minecraft.level.getBlockState(hit.getBlockPos());
        // Checking the block type alongside the block entity guarantees the state has the FACING
        // property, because getValue throws when the property is absent.
        if (blockEntity instanceof MicroCoverBlockEntity microCoverBlockEntity && state.getBlock() instanceof MicroCoverBlock) {
            Direction primaryFace = state.getValue(MicroCoverBlock.FACING);
            return MicroCoverItem.chooseExistingFace(
                    hit.getDirection(),
                    hit.getLocation(),
                    hit.getBlockPos(),
                    face -> face == primaryFace || microCoverBlockEntity.hasCover(face)
            );
        }

        if (blockEntity instanceof CoverableBlockEntity coverableBlockEntity) {
            return MicroCoverItem.chooseExistingFace(
                    hit.getDirection(),
                    hit.getLocation(),
                    hit.getBlockPos(),
                    coverableBlockEntity::hasCover
            );
        }

        // Any other block offers no cover to remove.
        return null;
    }
}
