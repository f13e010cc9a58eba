// Stand-in for net.minecraft.network.chat.Style (Minecraft): a colour plus format flags, built from ChatFormatting.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

/**
 * Only a colour and format flags are kept, whereas Minecraft's Style also holds click, hover,
 * insertion and font settings.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final @Nullable ChatFormatting color;
    private final Set<ChatFormatting> formats;

    private Style(@Nullable ChatFormatting color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return EMPTY;
        if (format.isColor()) return new Style(format, formats);
        Set<ChatFormatting> more = EnumSet.noneOf(ChatFormatting.class);
        more.addAll(formats);
        more.add(format);
        return new Style(color, more);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && color == s.color && formats.equals(s.formats);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, formats);
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? "none" : color.getName()) + ", formats=" + formats.stream().map(ChatFormatting::getName).toList() + "}";
    }
}
