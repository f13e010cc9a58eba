// Stand-in for net.minecraft.client.gui.Font (Minecraft): text metrics (every glyph 6 pixels wide here, lines 9 high).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
