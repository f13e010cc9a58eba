/*
 * Places a wooden willy entity from the held item instead of a block, at the clicked position if
 * it is air and otherwise next to the clicked face. It refuses the use when an armor-stand-sized
 * box at that spot collides with anything. Otherwise, on the server, it spawns the entity turned
 * toward the player, records the player as creator, copies a custom item name and consumes one
 * item outside creative.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class WoodenWillyItem extends Item {
	public WoodenWillyItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();
		Player player = context.getPlayer();
		ItemStack stack = context.getItemInHand();
		BlockPos clickedPos = context.getClickedPos();
		BlockState clickedState = level.getBlockState(clickedPos);
		BlockPos placePos = clickedState.isAir() ? clickedPos : clickedPos.relative(context.getClickedFace());

		// Uses armor stand dimensions centred on the block, shrunk by 0.2 on every side, so a spot
		// that only just touches neighbouring blocks still counts as free.
		AABB spawnBox = EntityType.ARMOR_STAND.getDimensions()
				.makeBoundingBox(placePos.getX() + 0.5, placePos.getY(), placePos.getZ() + 0.5)
				.inflate(-0.2);
		if (!level.noCollision(spawnBox)) {
			return InteractionResult.FAIL;
		}

		if (!level.isClientSide) {
			WoodenWillyEntity willy = BlitzMod.WOODEN_WILLY_ENTITY.get().create(level);
			if (willy == null) {
				return InteractionResult.FAIL;
			}
			// Without a player, the context's rotation sets the direction instead.
			Direction direction = player != null
					? player.getDirection().getOpposite()
					: Direction.fromYRot(context.getRotation()).getOpposite();
			float facing = direction.toYRot();
			willy.moveTo(placePos.getX() + 0.5, placePos.getY(), placePos.getZ() + 0.5, facing, 0.0F);
			willy.lockFacing(facing);
			if (player != null) {
				willy.setCreator(player.getUUID());
			}
			if (stack.has(DataComponents.CUSTOM_NAME)) {
				willy.setCustomName(stack.getHoverName());
				willy.setCustomNameVisible(true);
			}
			level.addFreshEntity(willy);
			level.playSound(null, placePos, net.minecraft.sounds.SoundEvents.WOOD_PLACE, net.minecraft.sounds.SoundSource.BLOCKS, 0.9F, 1.05F);
			// With no player, the stack is always shrunk.
			if (player == null || !player.getAbilities().instabuild) {
				stack.shrink(1);
			}
		}

		return InteractionResult.sidedSuccess(level.isClientSide);
	}
}
