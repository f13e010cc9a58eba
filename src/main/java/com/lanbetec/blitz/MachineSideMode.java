/*
 * Defines the seven modes a machine face can take, each with a numeric id used in menu data, an
 * ARGB colour and a translation key, and maps ids back to modes with DISABLED as the fallback.
 */
package com.lanbetec.blitz;

public enum MachineSideMode {
    DISABLED(0, 0xFF7F8C8D, "gui.blitz.side_mode.disabled"),
    ITEM_INPUT(1, 0xFF2ECC71, "gui.blitz.side_mode.item_input"),
    ITEM_OUTPUT(2, 0xFFF39C12, "gui.blitz.side_mode.item_output"),
    ENERGY_INPUT(3, 0xFFF1C40F, "gui.blitz.side_mode.energy_input"),
    ENERGY_OUTPUT(4, 0xFFE74C3C, "gui.blitz.side_mode.energy_output"),
    FLUID_INPUT(5, 0xFF00D7C6, "gui.blitz.side_mode.fluid_input"),
    FLUID_OUTPUT(6, 0xFF1D4ED8, "gui.blitz.side_mode.fluid_output");

    private final int id;
    private final int color;
    private final String translationKey;

    MachineSideMode(int id, int color, String translationKey) {
        this.id = id;
        this.color = color;
        this.translationKey = translationKey;
    }

    public int getId() {
        return this.id;
    }

    public int getColor() {
        return this.color;
    }

    public String getTranslationKey() {
        return this.translationKey;
    }

    /**
     * Linear search over all seven constants. An id outside 0 to 6, such as -1 or 7, yields
     * DISABLED instead of throwing.
     */
    public static MachineSideMode byId(int id) {
        for (MachineSideMode mode : values()) {
            if (mode.id == id) return mode;
        }
        return DISABLED;
    }
}
