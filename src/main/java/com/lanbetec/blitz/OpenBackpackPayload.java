/*
 * Carries an empty network message asking the receiving side to open the backpack the player
 * wears. The codec writes nothing and builds a fresh instance on read. handle moves the work onto
 * the main game thread. openWornBackpack checks the player's backpack attachment and opens a menu
 * whose item handler reads and writes the stack through that attachment.
 */
package com.lanbetec.blitz;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenBackpackPayload() implements CustomPacketPayload {
    public static final Type<OpenBackpackPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("blitz", "open_backpack"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenBackpackPayload> STREAM_CODEC = CustomPacketPayload.codec(
            OpenBackpackPayload::write,
            OpenBackpackPayload::new);

    /**
     * The payload has no fields, so the buffer is not read.
     */
    private OpenBackpackPayload(RegistryFriendlyByteBuf buffer) {
        this();
    }

    private void write(RegistryFriendlyByteBuf buffer) {
    }

    @Override
    public Type<OpenBackpackPayload> type() {
        return TYPE;
    }

    public static void handle(OpenBackpackPayload payload, IPayloadContext context) {
        // enqueueWork runs the open on the main thread, because the network thread must not touch
        // the world or menus.
        context.enqueueWork(() -> openWornBackpack(context.player()));
    }

    public static boolean openWornBackpack(Player player) {
        // Returns false and opens nothing when the attachment slot is empty or holds anything
        // other than the leather backpack.
        ItemStack stack = player.getData(BlitzMod.BACKPACK_SLOT_ATTACHMENT);
        if (stack.isEmpty() || !stack.is(BlitzMod.LEATHER_BACKPACK.get())) {
            return false;
        }

        // The handler's getter and setter go to menuPlayer's attachment on each access, so edits
        // made in the menu are stored back on the worn stack.
        player.openMenu(new SimpleMenuProvider(
                (windowId, playerInventory, menuPlayer) -> new LeatherBackpackMenu(
                        windowId,
                        playerInventory,
                        new BackpackItemHandler(
                                () -> menuPlayer.getData(BlitzMod.BACKPACK_SLOT_ATTACHMENT),
                                backpackStack -> menuPlayer.setData(BlitzMod.BACKPACK_SLOT_ATTACHMENT, backpackStack)),
                        -1),
                Component.translatable("container.leather_backpack")));
        return true;
    }

}
