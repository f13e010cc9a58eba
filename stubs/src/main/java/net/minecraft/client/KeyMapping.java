// Stand-in for net.minecraft.client.KeyMapping (Minecraft): a named key binding with held state and queued presses.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Type type;
    private final int defaultKey;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.defaultKey = keyCode;
        ALL.put(name, this);
    }

    /** Every mapping created so far, by name (the game's KeyMapping.ALL). */
    public static Map<String, KeyMapping> all() {
        return ALL;
    }

    /** Presses or releases every mapping bound to this key, as the keyboard handler does. */
    public static void set(InputConstants.Type type, int keyCode, boolean down) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.type == type && mapping.defaultKey == keyCode) {
                mapping.setDown(down);
            }
        }
    }

    /** Queues one press on every mapping bound to this key, as a key-down event does. */
    public static void click(InputConstants.Type type, int keyCode) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.type == type && mapping.defaultKey == keyCode) {
                mapping.clickCount++;
            }
        }
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public InputConstants.Type getType() {
        return type;
    }

    public int getDefaultKey() {
        return defaultKey;
    }

    @Override
    public String toString() {
        return name + (isDown ? " (down)" : "") + (clickCount > 0 ? " clicks " + clickCount : "");
    }
}
