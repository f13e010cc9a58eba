// Stand-in for net.minecraft.world.level.block.AbstractCauldronBlock (Minecraft): cauldron shape and the bucket fill/empty interactions.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Abstract in Minecraft; here a subclass that does not override isFull is never full, so an empty
 * bucket cannot take from it.
 */
public abstract class AbstractCauldronBlock extends Block {
    private static final VoxelShape SHAPE = Shapes.or(
            box(0, 0, 0, 16, 3, 16), box(0, 3, 0, 2, 16, 16), box(14, 3, 0, 16, 16, 16),
            box(2, 3, 0, 14, 16, 2), box(2, 3, 14, 14, 16, 16));

    protected AbstractCauldronBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public boolean isFull(BlockState state) {
        return false;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /** Buckets: water/lava bucket fills an empty cauldron, an empty bucket takes a full one. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        BlockState result = null;
        Item returned = null;
        // Fixed item pairs stand in for Minecraft's interaction maps, so a bucket only fills an
        // empty cauldron, whereas Minecraft also lets a bucket replace a filled one.
        if (state.is(Blocks.CAULDRON) && stack.is(Items.WATER_BUCKET)) {
            result = Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, LayeredCauldronBlock.MAX_FILL_LEVEL);
            returned = Items.BUCKET;
            level.playSound(null, pos, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1.0F, 1.0F);
        } else if (state.is(Blocks.CAULDRON) && stack.is(Items.LAVA_BUCKET)) {
            result = Blocks.LAVA_CAULDRON.defaultBlockState();
            returned = Items.BUCKET;
            level.playSound(null, pos, SoundEvents.BUCKET_EMPTY_LAVA, SoundSource.BLOCKS, 1.0F, 1.0F);
        } else if (stack.is(Items.BUCKET) && isFull(state)) {
            result = Blocks.CAULDRON.defaultBlockState();
            returned = state.is(Blocks.LAVA_CAULDRON) ? Items.LAVA_BUCKET : Items.WATER_BUCKET;
            level.playSound(null, pos, state.is(Blocks.LAVA_CAULDRON) ? SoundEvents.BUCKET_FILL_LAVA : SoundEvents.BUCKET_FILL, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        if (result == null) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide) {
            // Creative players get no bucket back, unlike Minecraft, which adds one if they lack
            // it.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
                ItemStack back = new ItemStack(returned);
                if (stack.isEmpty()) player.setItemInHand(hand, back);
                else if (!player.getInventory().add(back)) player.drop(back, false);
            }
            level.setBlock(pos, result, Block.UPDATE_ALL);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
