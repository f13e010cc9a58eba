/*
 * Adds a HAS_LAVA state to the shared machine body, hands bucket use to the block entity's fluid
 * handler, creates a MagmaFormerBlockEntity and ticks it only on the server.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class MagmaFormerBlock extends MachineBlock {
    public static final BooleanProperty HAS_LAVA = BooleanProperty.create("has_lava");

    public MagmaFormerBlock(Properties properties) {
        super(properties);
        // MachineBlock's constructor has already set FACING and LIT, and starting from that
        // default keeps them while HAS_LAVA starts false.
        registerDefaultState(defaultBlockState().setValue(HAS_LAVA, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super keeps FACING and LIT in the definition, which MachineBlock's default
        // state, placement and the menu all read.
        super.createBlockStateDefinition(builder);
        builder.add(HAS_LAVA);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Water and lava buckets fill the tanks directly; any other item passes on to the menu.
        if (level.getBlockEntity(pos) instanceof MagmaFormerBlockEntity magmaFormer) {
            // Whenever the block entity is found, the bucket helper's result is final and super is
            // not asked. The handler is requested with a null side.
            return FluidBucketInteraction.useBucketOnFluidHandler(stack, level, pos, player, hand, magmaFormer.getFluidHandler(null));
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MagmaFormerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // All work is server-side; the client reads tanks and state from synced data.
        if (level.isClientSide) return null;
        // The type check guards the cast in the lambda, and any other type gets no ticker.
        return type == BlitzMod.MAGMA_FORMER_BLOCK_ENTITY.get()
                ? (l, pos, st, be) -> MagmaFormerBlockEntity.tick(l, pos, st, (MagmaFormerBlockEntity) be)
                : null;
    }
}
