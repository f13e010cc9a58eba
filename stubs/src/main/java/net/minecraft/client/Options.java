// Stand-in for net.minecraft.client.Options (Minecraft): the client's built-in key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Only three mappings here, unlike the game's Options, which holds every built-in key.
 */
public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, InputConstants.MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.Type.KEYSYM, InputConstants.KEY_LSHIFT, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, InputConstants.KEY_E, "key.categories.inventory");
    /** Mod mappings added through RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyAttack, keyShift, keyInventory));
}
