// Stand-in for net.minecraft.core.RegistryAccess (Minecraft): the single built-in registry access a level hands out.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILTIN = new RegistryAccess() {
        @Override
        public String toString() {
            return "RegistryAccess.BUILTIN";
        }
    };
}
