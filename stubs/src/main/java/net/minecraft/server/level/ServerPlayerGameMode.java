// Stand-in for net.minecraft.server.level.ServerPlayerGameMode (Minecraft + NeoForge hooks): the server's handling of a player breaking a block, using an item on a block, and using an item.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    protected ServerLevel level;
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.serverLevel();
    }

    public boolean isCreative() {
        return player.getAbilities().instabuild;
    }

    /**
     * Survival break flow: playerWillDestroy, then the block is replaced by its fluid (or air) and
     * destroy runs; playerDestroy (which drops the loot) follows when the player can harvest.
     * In creative the block just goes, with no drops.
     */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        if (state.getDestroySpeed(level, pos) < 0 && !isCreative()) return false; // unbreakable (bedrock)
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        BlockState newState = block.playerWillDestroy(level, pos, state, player);
        if (isCreative()) {
            removeBlock(pos, newState);
            return true;
        }
        ItemStack tool = player.getMainHandItem();
        ItemStack toolCopy = tool.copy();
        boolean canHarvest = !newState.getBlock().properties().requiresCorrectToolForDropsFlag();
        boolean removed = removeBlock(pos, newState);
        if (removed && canHarvest) {
            block.playerDestroy(level, player, pos, newState, blockEntity, toolCopy);
        }
        return true;
    }

    private boolean removeBlock(BlockPos pos, BlockState state) {
        FluidState fluid = level.getFluidState(pos);
        boolean removed = level.setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL);
        if (removed) state.getBlock().destroy(level, pos, state);
        return removed;
    }

    /**
     * Right click on a block: NeoForge's RightClickBlock event, then (unless sneaking with an item)
     * the block's useItemOn and, when it passes to the default, useWithoutItem; then the item's useOn.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        BlockPos pos = hitResult.getBlockPos();
        BlockState state = level.getBlockState(pos);
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hitResult));
        if (event.isCanceled()) return event.getCancellationResult();
        boolean hasItems = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean suppressBlock = player.isSecondaryUseActive() && hasItems;
        if (!suppressBlock) {
            ItemInteractionResult result = state.useItemOn(player.getItemInHand(hand), level, player, hand, hitResult);
            if (result.consumesAction()) return result.result();
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(level, player, hitResult);
                if (plain.consumesAction()) return plain;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        UseOnContext context = new UseOnContext(player, hand, hitResult);
        if (isCreative()) {
            int count = stack.getCount();
            InteractionResult result = stack.useOn(context);
            stack.setCount(count);
            return result;
        }
        return stack.useOn(context);
    }

    /** Right click in the air: the item's use; the returned stack replaces the held one. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        int count = stack.getCount();
        InteractionResultHolder<ItemStack> holder = stack.use(level, player, hand);
        ItemStack result = holder.getObject();
        if (result == stack && result.getCount() == count) return holder.getResult();
        if (holder.getResult() == InteractionResult.FAIL) return holder.getResult();
        if (result != stack) player.setItemInHand(hand, result);
        if (isCreative() && !result.isEmpty()) result.setCount(count);
        if (result.isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return holder.getResult();
    }
}
