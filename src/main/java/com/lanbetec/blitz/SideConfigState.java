/*
 * Stores a MachineSideMode for every direction, starting as DISABLED. It supports cycling to the
 * next allowed mode and remapping modes when the owner turns horizontally. Modes are saved to and
 * loaded from a "sideConfig" NBT compound keyed by direction name. DATA_ORDER and getDataIndex
 * give each direction a fixed slot for synced container data. For example, the solar panel reads
 * slot 2 + i as DATA_ORDER[i].
 */
package com.lanbetec.blitz;

import java.util.EnumMap;
import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;

public class SideConfigState {
    /**
     * The position in this array is the synced slot index. Reordering it changes which slot each
     * side's mode travels through.
     */
    public static final Direction[] DATA_ORDER = {
            Direction.NORTH,
            Direction.SOUTH,
            Direction.WEST,
            Direction.EAST,
            Direction.UP,
            Direction.DOWN
    };

    public static final int REDSTONE_CONTROL_BUTTON = 200;

    private final EnumMap<Direction, MachineSideMode> modes = new EnumMap<>(Direction.class);

    public SideConfigState() {
        for (Direction direction : Direction.values()) {
            this.modes.put(direction, MachineSideMode.DISABLED);
        }
    }

    public MachineSideMode get(Direction direction) {
        return modes.getOrDefault(direction, MachineSideMode.DISABLED);
    }

    public void set(Direction direction, MachineSideMode mode) {
        modes.put(direction, mode);
    }

    /**
     * Candidates start at the mode after the current one in enum order and wrap around. All values
     * are tested, with the current mode last. If none are allowed, the side becomes DISABLED. With
     * exactly two allowed modes, repeated calls alternate between them.
     */
    public void cycle(Direction direction, Predicate<MachineSideMode> allowedModes) {
        MachineSideMode[] values = MachineSideMode.values();
        int next = get(direction).ordinal();

        for (int i = 0; i < values.length; i++) {
            next = (next + 1) % values.length;
            MachineSideMode candidate = values[next];
            if (allowedModes.test(candidate)) {
                set(direction, candidate);
                return;
            }
        }

        set(direction, MachineSideMode.DISABLED);
    }

    public void rotateHorizontal(Direction oldFacing, Direction newFacing) {
        // Vertical facings, and turns that change nothing, leave the layout as it is.
        if (oldFacing == newFacing || oldFacing.getAxis() == Direction.Axis.Y || newFacing.getAxis() == Direction.Axis.Y) {
            return;
        }

        // Reads come from this snapshot. Without it, a side could be read after it was already
        // overwritten in the same pass, duplicating one mode.
        EnumMap<Direction, MachineSideMode> previous = new EnumMap<>(this.modes);
        for (Direction direction : Direction.values()) {
            set(rotateDirection(direction, oldFacing, newFacing), previous.getOrDefault(direction, MachineSideMode.DISABLED));
        }
    }

    private static Direction rotateDirection(Direction direction, Direction oldFacing, Direction newFacing) {
        if (direction.getAxis() == Direction.Axis.Y) {
            return direction;
        }

        // This is the number of clockwise quarter turns from the old facing to the new one. For
        // NORTH (0) to WEST (3), floorMod(3, 4) = 3, so NORTH becomes EAST, then SOUTH, then WEST,
        // and the mode on NORTH moves to WEST.
        int difference = Math.floorMod(horizontalIndex(newFacing) - horizontalIndex(oldFacing), 4);
        Direction rotated = direction;
        for (int i = 0; i < difference; i++) {
            rotated = rotated.getClockWise();
        }
        return rotated;
    }

    private static int horizontalIndex(Direction direction) {
        return switch (direction) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            // Only UP and DOWN reach this branch, and callers rule those out before rotating.
            default -> 0;
        };
    }

    public void save(CompoundTag tag) {
        CompoundTag sideConfig = new CompoundTag();
        for (Direction direction : Direction.values()) {
            sideConfig.putInt(direction.getName(), get(direction).getId());
        }
        tag.put("sideConfig", sideConfig);
    }

    public void load(CompoundTag tag) {
        // A missing compound, or a missing direction key, leaves the current mode for that side
        // unchanged.
        if (!tag.contains("sideConfig")) {
            return;
        }

        CompoundTag sideConfig = tag.getCompound("sideConfig");

        for (Direction direction : Direction.values()) {
            if (sideConfig.contains(direction.getName())) {
                set(direction, MachineSideMode.byId(sideConfig.getInt(direction.getName())));
            }
        }
    }

    public static int getDataIndex(Direction direction) {
        for (int i = 0; i < DATA_ORDER.length; i++) {
            if (DATA_ORDER[i] == direction) {
                return i;
            }
        }
        // DATA_ORDER holds all six directions, so only null reaches this fallback to slot 0.
        return 0;
    }

    public static String getDirectionTranslationKey(Direction direction) {
        return "gui.blitz.direction." + direction.getName().toLowerCase(Locale.ROOT);
    }
}
