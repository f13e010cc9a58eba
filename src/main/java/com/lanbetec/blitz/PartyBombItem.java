package com.lanbetec.blitz;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Throws a lit party bomb the way the player looks. The bomb's fuse and its hiss
 * (PartyBombFuseSoundInstance) start as it enters the world.
 */
public class PartyBombItem extends Item {
    /**
     * Blocks per tick at release. The bomb's low gravity carries it a few blocks before it lands.
     */
    private static final double THROW_SPEED = 0.6D;

    public PartyBombItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (!level.isClientSide) {
            // Released just below the eyes, as thrown items are, so it starts in front of the face.
            Vec3 eye = player.getEyePosition();
            PartyBombEntity bomb = new PartyBombEntity(level, eye.x, eye.y - 0.1D, eye.z, player);
            bomb.setDeltaMovement(player.getViewVector(1.0F).scale(THROW_SPEED));
            level.addFreshEntity(bomb);
        }

        // Creative players keep the item.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
