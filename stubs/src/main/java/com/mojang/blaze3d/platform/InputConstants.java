// Stand-in for com.mojang.blaze3d.platform.InputConstants (Minecraft): key codes and input types.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_B = 66;
    public static final int KEY_E = 69;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LALT = 342;
    public static final int MOUSE_BUTTON_LEFT = 0;

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE
    }
}
