/*
 * Contract for block entities that remap their per-side settings when their facing turns.
 */
package com.lanbetec.blitz;

import net.minecraft.core.Direction;

public interface RotatingSideConfigBlockEntity {
    void rotateSideConfig(Direction oldFacing, Direction newFacing);
}
