/*
 * Handles a held leather backpack. A plain right-click with an empty backpack, while the back slot
 * attachment is empty, moves one backpack onto the player's back. Any other right-click opens a
 * menu on the held stack's own contents and locks the slot holding it. Using the item on a block
 * places it as a backpack block and copies its contents into the block entity before the held
 * stack is shrunk.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class LeatherBackpackItem extends Item {
    public LeatherBackpackItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Wearing is taken only when the player is not sneaking, nothing is worn yet, and the
        // container component has no non-empty items. A sneak-click, or a filled backpack, falls
        // through to opening the menu.
        if (!player.isShiftKeyDown() && player.getData(BlitzMod.BACKPACK_SLOT_ATTACHMENT).isEmpty() && !stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyItems().iterator().hasNext()) {
            if (!player.getData(BlitzMod.BACKPACK_SLOT_ATTACHMENT).isEmpty()) {
                return InteractionResultHolder.pass(stack);
            }

            if (!level.isClientSide) {
                // Only one backpack is worn even when the hand holds a stack of several.
                ItemStack wornStack = stack.copyWithCount(1);
                player.setData(BlitzMod.BACKPACK_SLOT_ATTACHMENT, wornStack);
                // In creative mode the held backpack is kept.
                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
            }

            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        if (!level.isClientSide) {
            // The slot holding the open backpack (a hotbar slot or the off hand) is locked so it can't be moved while the menu is open
            int lockedPlayerSlot = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : Inventory.SLOT_OFFHAND;
            // The handler is given a getter and a setter for whatever the hand currently holds,
            // not a stored stack.
            player.openMenu(new SimpleMenuProvider(
                    (containerId, inventory, menuPlayer) -> new LeatherBackpackMenu(containerId, inventory, new BackpackItemHandler(
                            () -> menuPlayer.getItemInHand(hand),
                            handStack -> menuPlayer.setItemInHand(hand, handStack)
                    ), lockedPlayerSlot),
                    Component.translatable("container.leather_backpack")
            ));
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos placePos = context.getClickedPos();
        // If the clicked block cannot be replaced, such as stone, the backpack goes on the
        // neighbour across the clicked face. If that cannot be replaced either, the click passes
        // and nothing happens.
        if (!level.getBlockState(placePos).canBeReplaced()) {
            placePos = placePos.relative(context.getClickedFace());
        }

        if (!level.getBlockState(placePos).canBeReplaced()) {
            return InteractionResult.PASS;
        }

        BlockState state = BlitzMod.LEATHER_BACKPACK_BLOCK.get().defaultBlockState();
        if (context.getPlayer() != null) {
            // The backpack faces back toward the player who placed it. Without a player it keeps
            // the default facing.
            state = state.setValue(LeatherBackpackBlock.FACING, context.getPlayer().getDirection().getOpposite());
        }

        if (!level.isClientSide) {
            // UPDATE_ALL updates neighbours and sends the change to clients.
            level.setBlock(placePos, state, Block.UPDATE_ALL);
            if (level.getBlockEntity(placePos) instanceof LeatherBackpackBlockEntity backpack) {
                // Contents are read before the shrink below, because shrinking a single backpack
                // leaves an empty stack whose contents can no longer be read.
                backpack.loadFromStack(context.getItemInHand());
            }
            // A null player means the sound is sent to everyone nearby.
            level.playSound(null, placePos, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 0.75F, 1.0F);
            // With no player, the stack is always consumed.
            if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }
        }

        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
