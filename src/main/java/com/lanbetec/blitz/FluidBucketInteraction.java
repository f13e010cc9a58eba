/*
 * Static helpers that move one bucket of water or lava between a held vanilla bucket and a fluid
 * handler. useBucketOnFluidHandler picks the path from the held item: a full water or lava bucket
 * fills the handler, an empty bucket drains it through drainEmptyBucket using the player's
 * lava/water mode, and anything else passes to the default block interaction. Each transfer is
 * simulated first, and only the server executes it, plays the sound and swaps the held item
 * through replaceHeldItem.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

final class FluidBucketInteraction {
    /**
     * One bucket in millibuckets; every transfer here is all-or-nothing at this amount.
     */
    private static final int BUCKET_AMOUNT = 1000;

    private FluidBucketInteraction() {
    }

    static ItemInteractionResult useBucketOnFluidHandler(
            ItemStack stack,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            IFluidHandler handler
    ) {
        if (stack.is(Items.WATER_BUCKET) || stack.is(Items.LAVA_BUCKET)) {
            FluidStack fillStack = new FluidStack(stack.is(Items.WATER_BUCKET) ? Fluids.WATER : Fluids.LAVA, BUCKET_AMOUNT);
            // The simulation gets a copy so the stack executed later is not touched by the
            // handler. Partial acceptance, such as 600 of 1000, refuses the whole bucket and falls
            // back to the default interaction.
            int accepted = handler.fill(fillStack.copy(), IFluidHandler.FluidAction.SIMULATE);
            if (accepted < BUCKET_AMOUNT) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }

            if (!level.isClientSide) {
                handler.fill(fillStack, IFluidHandler.FluidAction.EXECUTE);
                level.playSound(
                        null,
                        pos,
                        stack.is(Items.WATER_BUCKET) ? SoundEvents.BUCKET_EMPTY : SoundEvents.BUCKET_EMPTY_LAVA,
                        SoundSource.BLOCKS,
                        1.0F,
                        1.0F
                );
                replaceHeldItem(player, hand, stack, new ItemStack(Items.BUCKET));
            }

            // Returned on both sides so the client and server agree that the use happened.
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        if (stack.is(Items.BUCKET)) {
            // Whether water or lava is drained comes from the player's mode as held by
            // BlitzFluidBucketMode.
            boolean wantsLava = BlitzFluidBucketMode.wantsLava(player);
            if (!drainEmptyBucket(stack, level, pos, player, hand, handler, wantsLava)) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /**
     * Returns true when a full bucket of the requested fluid can be drained. On the client it
     * returns right after the simulation without changing anything.
     */
    static boolean drainEmptyBucket(
            ItemStack stack,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            IFluidHandler handler,
            boolean wantsLava
    ) {
        if (!stack.is(Items.BUCKET)) {
            return false;
        }

        FluidStack requested = new FluidStack(wantsLava ? Fluids.LAVA : Fluids.WATER, BUCKET_AMOUNT);
        FluidStack simulated = handler.drain(requested, IFluidHandler.FluidAction.SIMULATE);
        // The handler may hand back a fluid other than the one requested, so both the amount and
        // the fluid identity are checked.
        if (simulated.getAmount() < BUCKET_AMOUNT || !FluidStack.isSameFluidSameComponents(simulated, requested)) {
            return false;
        }

        if (!level.isClientSide) {
            FluidStack drained = handler.drain(requested, IFluidHandler.FluidAction.EXECUTE);
            // Checked again because the executed drain can differ from the simulation; a short or
            // mismatched drain returns false and no filled bucket is given.
            if (drained.getAmount() < BUCKET_AMOUNT || !FluidStack.isSameFluidSameComponents(drained, requested)) {
                return false;
            }

            ItemStack filledBucket = new ItemStack(wantsLava ? Items.LAVA_BUCKET : Items.WATER_BUCKET);
            replaceHeldItem(player, hand, stack, filledBucket);

            level.playSound(
                    null,
                    pos,
                    wantsLava ? SoundEvents.BUCKET_FILL_LAVA : SoundEvents.BUCKET_FILL,
                    SoundSource.BLOCKS,
                    1.0F,
                    1.0F
            );
        }

        return true;
    }

    /**
     * In creative (instabuild) the held item is left as it was. Otherwise one item is used up: a
     * single bucket is replaced in hand, while from a stack of 16 one is removed, leaving 15, and
     * the result goes to the inventory or is dropped at the player when the inventory is full.
     */
    static void replaceHeldItem(Player player, InteractionHand hand, ItemStack original, ItemStack result) {
        if (player.getAbilities().instabuild) {
            return;
        }

        original.shrink(1);
        if (original.isEmpty()) {
            player.setItemInHand(hand, result);
        } else if (!player.getInventory().add(result)) {
            player.drop(result, false);
        }
    }
}
