/*
 * Keeps per-side connection toggles for block entities, with NBT helpers for a boolean array
 * indexed by Direction.get3DDataValue. Implementers own the state, and toggleConnection flips one
 * side through the two abstract methods. isBlocked lets a neighbour query any position without
 * knowing its type; a missing or non-implementing block entity counts as not blocked. Saving
 * writes only the disabled sides, and loading resets every side before reading, so a missing key
 * means connected.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface ManualConnectionBlockEntity {
    boolean isConnectionDisabled(Direction direction);

    void setConnectionDisabled(Direction direction, boolean disabled);

    /**
     * Returns the new state, where true means the side is now disabled.
     */
    default boolean toggleConnection(Direction direction) {
        boolean disabled = !isConnectionDisabled(direction);
        setConnectionDisabled(direction, disabled);
        return disabled;
    }

    static boolean isBlocked(Level level, BlockPos pos, Direction direction) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        return blockEntity instanceof ManualConnectionBlockEntity manual && manual.isConnectionDisabled(direction);
    }

    /**
     * The array needs an entry for every Direction (six). The compound is always written, even
     * when empty, because only true sides are stored.
     */
    static void saveDisabledConnections(CompoundTag tag, boolean[] disabledConnections) {
        CompoundTag disabled = new CompoundTag();
        for (Direction direction : Direction.values()) {
            if (disabledConnections[direction.get3DDataValue()]) {
                disabled.putBoolean(direction.getName(), true);
            }
        }
        tag.put("disabledConnections", disabled);
    }

    static void loadDisabledConnections(CompoundTag tag, boolean[] disabledConnections) {
        // Cleared first so that a tag without the key leaves every side connected instead of
        // keeping stale values in the array.
        for (Direction direction : Direction.values()) {
            disabledConnections[direction.get3DDataValue()] = false;
        }
        if (!tag.contains("disabledConnections")) {
            return;
        }

        CompoundTag disabled = tag.getCompound("disabledConnections");
        for (Direction direction : Direction.values()) {
            // getBoolean returns false for absent names, which matches save writing only disabled
            // sides.
            disabledConnections[direction.get3DDataValue()] = disabled.getBoolean(direction.getName());
        }
    }
}
