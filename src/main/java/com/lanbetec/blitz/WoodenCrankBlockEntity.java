/*
 * A hand crank that spins when cranked. crank adds speed. tick advances rotation, slows the spin
 * each tick and, on the server while it is fast, winds the SpringWinderBlockEntity it faces once
 * per full accumulated turn. prevRotation and rotation give the renderer its two frames to
 * interpolate between.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WoodenCrankBlockEntity extends BlockEntity {
    public float rotation = 0.0f;
    public float prevRotation = 0.0f;
    public float speed = 0.0f;
    private float accumulatedSpin = 0.0f;

    public WoodenCrankBlockEntity(BlockPos pos, BlockState state) {
        super(BlitzMod.WOODEN_CRANK_BLOCK_ENTITY.get(), pos, state);
    }

    public void crank() {
        // Each crank adds 15 degrees per tick, capped at 45, so three cranks from rest reach the
        // cap.
        speed = Math.min(speed + 15.0f, 45.0f); // Max speed cap
    }

    public static void tick(Level level, BlockPos pos, BlockState state, WoodenCrankBlockEntity be) {
        be.prevRotation = be.rotation;
        be.rotation += be.speed;

        if (be.speed > 0) {
            // Speed loses 5% per tick and snaps to zero below 0.1.
            be.speed *= 0.95f; // Slowly stop spinning (air resistance)
            if (be.speed < 0.1f) be.speed = 0.0f;
            
            // Wind the Spring Winder in front if spinning fast enough
            if (be.speed > 15.0f && !level.isClientSide) {
                be.accumulatedSpin += be.speed;
                if (be.accumulatedSpin >= 360.0f) {
                    be.accumulatedSpin -= 360.0f;
                    Direction myFacing = state.getValue(WoodenCrankBlock.FACING);
                    BlockEntity targetBE = level.getBlockEntity(pos.relative(myFacing));
                    if (targetBE instanceof SpringWinderBlockEntity winder) {
                        // Passes the winder face that touches the crank. wind ignores it if that
                        // face is the winder's front.
                        winder.wind(myFacing.getOpposite());
                    }
                }
            }
        }
    }
}
