/*
 * Getters a side-configuration view uses: per-side mode id, editable sides, front direction and
 * redstone requirement.
 */
package com.lanbetec.blitz;

import net.minecraft.core.Direction;

public interface SideConfigMenuAccess {
    int getSideModeId(Direction side);
    boolean isSideConfigurable(Direction side);
    Direction getFrontDirection();
    boolean requiresRedstoneSignal();
}
