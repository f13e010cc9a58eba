// Stand-in for net.minecraft.core.Holder (Minecraft): a reference to a (registered) value.
package net.minecraft.core;

public interface Holder<T> {
    T value();
}
