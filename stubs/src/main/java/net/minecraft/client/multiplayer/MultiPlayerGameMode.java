// Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode (Minecraft): the client's half of block use, and container clicks sent to the server player.
package net.minecraft.client.multiplayer;

import java.util.function.Supplier;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.jetbrains.annotations.Nullable;

public class MultiPlayerGameMode {
    /** The server side of the local player: by default the one the network registry delivers serverbound payloads to. */
    private Supplier<Player> serverPlayer = NetworkRegistry::getServerPlayer;

    @Nullable
    private AbstractContainerMenu serverMenu(int containerId) {
        Player player = serverPlayer.get();
        if (player == null || player.containerMenu == null || player.containerMenu.containerId != containerId) {
            return null;
        }
        return player.containerMenu;
    }

    /** What ServerboundContainerButtonClickPacket does on the server. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null) {
            return;
        }
        Player player = serverPlayer.get();
        if (!menu.stillValid(player)) {
            return;
        }
        if (menu.clickMenuButton(player, buttonId)) {
            menu.broadcastChanges();
        }
    }

    /** What ServerboundContainerClickPacket does on the server. */
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player clientPlayer) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null) {
            return;
        }
        Player player = serverPlayer.get();
        if (!menu.stillValid(player)) {
            return;
        }
        menu.clicked(slotId, mouseButton, clickType, player);
        menu.broadcastChanges();
    }

    /**
     * A right click on a block: the client posts the event and, unless it was cancelled there,
     * predicts the use on its own level; the use packet reaches the server either way, which does
     * it for real.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (!event.isCanceled()) {
            predictUseItemOn(player, hand, hit);
        }
        ServerPlayer server = (ServerPlayer) serverPlayer.get();
        return server.gameMode.useItemOn(server, server.level(), server.getItemInHand(hand), hand, hit);
    }

    /** A left click on an entity: the interact packet's attack, which the server does on its copy of the entity. */
    public void attack(Player player, Entity target) {
        Player server = serverPlayer.get();
        Entity entity = server.level().getEntity(target.getId());
        if (entity != null && !(entity instanceof ItemEntity) && entity != server) {
            server.attack(entity);
        }
    }

    /** A right click on an entity: the interact packet, which the server does on its copy of the entity. */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        Player server = serverPlayer.get();
        Entity entity = server.level().getEntity(target.getId());
        return entity == null ? InteractionResult.PASS : server.interactOn(entity, hand);
    }

    private static void predictUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = player.level().getBlockState(hit.getBlockPos());
        if (!player.isSecondaryUseActive() || player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty()) {
            ItemInteractionResult result = state.useItemOn(stack, player.level(), player, hand, hit);
            if (result.consumesAction()) {
                return;
            }
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND
                    && state.useWithoutItem(player.level(), player, hit).consumesAction()) {
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.useOn(new UseOnContext(player, hand, hit));
        }
    }
}
