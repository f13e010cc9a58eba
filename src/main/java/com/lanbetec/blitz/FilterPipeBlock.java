/*
 * Item pipe block whose empty-hand use opens the pipe block entity's menu on the server. A player
 * holding a wrench in either hand gets SUCCESS and no menu opens.
 */
package com.lanbetec.blitz;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FilterPipeBlock extends ItemPipeBlock {
    /**
     * The codec rebuilds the block from its properties alone, through the constructor.
     */
    public static final MapCodec<FilterPipeBlock> CODEC = simpleCodec(FilterPipeBlock::new);

    public FilterPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends FilterPipeBlock> codec() {
        return CODEC;
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (WrenchItem.isWrench(player.getMainHandItem()) || WrenchItem.isWrench(player.getOffhandItem())) {
            return InteractionResult.SUCCESS;
        }

        // The menu opens only on the server and only when the block entity is an
        // ItemPipeBlockEntity; pos is sent with it as extra data.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof ItemPipeBlockEntity pipe) {
            player.openMenu(pipe, pos);
        }

        // SUCCESS on the client and CONSUME on the server, so both sides treat the use as handled.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Nullable
    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Any block entity that implements MenuProvider is used; anything else yields null,
        // meaning no menu.
        return blockEntity instanceof MenuProvider provider ? provider : null;
    }
}
