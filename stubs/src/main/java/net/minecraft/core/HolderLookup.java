// Stand-in for net.minecraft.core.HolderLookup (Minecraft): only the Provider type that save/load calls pass around.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
