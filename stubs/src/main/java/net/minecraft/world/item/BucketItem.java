// Stand-in for net.minecraft.world.item.BucketItem (Minecraft): an empty bucket scoops a water/lava source; a filled one places its source.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Picks up only LiquidBlock sources, unlike Minecraft's BucketItem, which takes from any
 * BucketPickup block such as waterlogged blocks or powder snow, and skips the real class's check
 * that the player may interact there.
 */
public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluidMode) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.calculateViewVector(player.getXRot(), player.getYRot()).scale(player.blockInteractionRange()));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluidMode, player));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        boolean empty = content == Fluids.EMPTY;
        BlockHitResult hit = getPlayerPOVHitResult(level, player, empty ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.pass(stack);
        }
        BlockPos pos = hit.getBlockPos();
        if (empty) {
            BlockState state = level.getBlockState(pos);
            FluidState fluid = state.getFluidState();
            if (state.getBlock() instanceof LiquidBlock && fluid.isSource()) {
                boolean lava = fluid.is(Fluids.LAVA);
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
                level.playSound(player, pos, lava ? SoundEvents.BUCKET_FILL_LAVA : SoundEvents.BUCKET_FILL, SoundSource.BLOCKS, 1.0F, 1.0F);
                // Minecraft emits FLUID_PICKUP at this point rather than BLOCK_DESTROY.
                level.gameEvent(player, GameEvent.BLOCK_DESTROY, pos);
                ItemStack filled = new ItemStack(lava ? Items.LAVA_BUCKET : Items.WATER_BUCKET);
                return InteractionResultHolder.sidedSuccess(createFilledResult(stack, player, filled), level.isClientSide);
            }
            return InteractionResultHolder.fail(stack);
        }
        BlockState clicked = level.getBlockState(pos);
        BlockPos target = clicked.canBeReplaced() ? pos : pos.relative(hit.getDirection());
        if (emptyContents(player, level, target)) {
            ItemStack result = player.hasInfiniteMaterials() ? stack : new ItemStack(Items.BUCKET);
            return InteractionResultHolder.sidedSuccess(result, level.isClientSide);
        }
        return InteractionResultHolder.fail(stack);
    }

    public boolean emptyContents(Player player, Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.isAir() && !state.canBeReplaced()) {
            return false;
        }
        // Minecraft would evaporate water in ultrawarm dimensions or waterlog a fluid-holding
        // block instead; this stub always sets the fluid block.
        level.setBlock(pos, content.defaultFluidState().createLegacyBlock(), 11);
        level.playSound(player, pos, content == Fluids.LAVA ? SoundEvents.BUCKET_EMPTY_LAVA : SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1.0F, 1.0F);
        level.gameEvent(player, GameEvent.BLOCK_PLACE, pos);
        return true;
    }

    private static ItemStack createFilledResult(ItemStack stack, Player player, ItemStack filled) {
        if (player.hasInfiniteMaterials()) {
            if (player.getInventory().findSlotMatchingItem(filled) < 0) {
                player.getInventory().add(filled);
            }
            return stack;
        }
        stack.shrink(1);
        if (stack.isEmpty()) {
            return filled;
        }
        if (!player.getInventory().add(filled)) {
            player.drop(filled, false);
        }
        return stack;
    }
}
