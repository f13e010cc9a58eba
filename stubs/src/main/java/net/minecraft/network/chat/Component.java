// Stand-in for net.minecraft.network.chat.Component (Minecraft): chat text, literal or translated through Language.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The plain text: contents (translated, arguments filled in) followed by the siblings. */
    String getString();
}
