/*
 * Lets a player pick up an energy machine with a wrench, keeping its block entity data on the
 * resulting item. The record carries only a block position, which STREAM_CODEC writes and reads.
 * handle runs tryPickup on the main thread for the sending player, and WrenchItem calls tryPickup
 * directly on sneak-use. tryPickup checks the side, reach, permissions, a wrench in either hand
 * and the block entity type, then saves the data into the item, removes the block and gives the
 * item to the player.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record WrenchPickupBlockPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<WrenchPickupBlockPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("blitz", "wrench_pickup_block"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WrenchPickupBlockPayload> STREAM_CODEC = CustomPacketPayload.codec(WrenchPickupBlockPayload::write, WrenchPickupBlockPayload::new);

    private WrenchPickupBlockPayload(RegistryFriendlyByteBuf buffer) {
        this(buffer.readBlockPos());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(pos);
    }

    @Override
    public Type<WrenchPickupBlockPayload> type() {
        return TYPE;
    }

    public static void handle(WrenchPickupBlockPayload payload, IPayloadContext context) {
        // Packet handling can run off the main thread, so the world is touched only inside
        // enqueueWork.
        context.enqueueWork(() -> {
            Player player = context.player();
            Level level = player.level();
            tryPickup(player, level, payload.pos());
        });
    }

    public static boolean tryPickup(Player player, Level level, BlockPos pos) {
        // Returns false on the client, so only the server removes blocks and creates items.
        if (level.isClientSide()) return false;
        // This is the squared distance to the block centre, so the limit of 36 means a reach of 6
        // blocks.
        if (player.distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(pos)) > 36.0) return false;
        // Spawn protection and adventure mode refuse the pickup, as they refuse breaking the block.
        if (!level.mayInteract(player, pos) || !player.mayBuild()) return false;

        // The main hand is checked first, then the off hand.
        var heldItem = player.getMainHandItem();
        if (!WrenchItem.isWrench(heldItem)) {
            heldItem = player.getOffhandItem();
            if (!WrenchItem.isWrench(heldItem)) {
                return false;
            }
        }

        var state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        
        // Only energy machines can be picked up
        if (!(blockEntity instanceof MaceratorBlockEntity || 
              blockEntity instanceof MagmaFormerBlockEntity || 
              blockEntity instanceof CalibellBlockEntity || 
              blockEntity instanceof ElectricFurnaceBlockEntity || 
              blockEntity instanceof SolarPanelBlockEntity || 
              blockEntity instanceof BatteryStationBlockEntity || 
              blockEntity instanceof TransformerBlockEntity)) {
            return false;
        }

        // Takes the block's item form. A block with no item gives an empty stack, and the pickup
        // is refused.
        ItemStack drop = new ItemStack(state.getBlock().asItem());

        if (drop.isEmpty()) {
            return false;
        }

        // The block entity is saved before removeBlock, while it still exists at pos, so its data
        // is carried on the item.
        BlockItem.setBlockEntityData(drop, blockEntity.getType(), blockEntity.saveWithoutMetadata(level.registryAccess()));

        // removeBlock does not run the block's loot drops, so the stack built here is the only
        // drop the player gets.
        level.removeBlock(pos, false);
        // If the inventory is full, the item drops at the block position instead.
        if (!player.getInventory().add(drop)) {
            Block.popResource(level, pos, drop);
        }

        return true;
    }
}
