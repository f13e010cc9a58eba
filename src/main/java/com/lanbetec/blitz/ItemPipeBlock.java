package com.lanbetec.blitz;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stone, gold and copper pipes share this class; ItemPipeBlockEntity tells them apart by block
 * (speed and route cost). Items only ever move on the server tick.
 */
public class ItemPipeBlock extends PipeBlock implements EntityBlock {
    public static final MapCodec<ItemPipeBlock> CODEC = simpleCodec(ItemPipeBlock::new);

    public ItemPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends ItemPipeBlock> codec() {
        return CODEC;
    }

    @Override
    public @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected boolean connectsTo(Level level, BlockPos currentPos, BlockPos neighborPos, Direction directionFromThisPipe) {
        // A side disabled by hand on either end cuts the link; each end is asked with the
        // direction as seen from itself.
        if (ManualConnectionBlockEntity.isBlocked(level, currentPos, directionFromThisPipe)
                || ManualConnectionBlockEntity.isBlocked(level, neighborPos, directionFromThisPipe.getOpposite())) {
            return false;
        }

        // Item pipes and pumps join without asking for capabilities. Fluid pipes never do: the
        // pump sends no items into them.
        Block neighborBlock = level.getBlockState(neighborPos).getBlock();
        if (neighborBlock instanceof ItemPipeBlock || neighborBlock instanceof PumpPipeBlock) {
            return true;
        }
        return level.getCapability(Capabilities.ItemHandler.BLOCK, neighborPos, directionFromThisPipe.getOpposite()) != null;
    }

    @Override
    protected @NotNull ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                                       @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hitResult) {
        // The wrench skips the block's own use (the filter pipe's menu), so WrenchItem.useOn runs
        // and toggles the clicked side as on any other pipe.
        if (WrenchItem.isWrench(stack)) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new ItemPipeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // Routing and moving run on the server only; clients get the result through syncs.
        if (level.isClientSide()) {
            return null;
        }
        return type == BlitzMod.ITEM_PIPE_BLOCK_ENTITY.get()
                ? (lvl, pos, st, be) -> ItemPipeBlockEntity.tick(lvl, pos, st, (ItemPipeBlockEntity) be)
                : null;
    }
}
