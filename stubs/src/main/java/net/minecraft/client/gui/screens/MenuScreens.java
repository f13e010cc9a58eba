// Stand-in for net.minecraft.client.gui.screens.MenuScreens (Minecraft): the registry of menu type to screen constructor.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.put(type, constructor) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
        }
    }

    @Nullable
    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        @SuppressWarnings("unchecked")
        ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(type);
        return constructor;
    }

    /** Builds the screen for a client menu that already exists and opens it (returns it, or null when the type has no screen). */
    @Nullable
    public static <T extends AbstractContainerMenu> Screen open(MenuType<T> type, T menu, Minecraft minecraft, Component title) {
        ScreenConstructor<T, ?> constructor = getConstructor(type);
        // Gives null without a word when the type has no screen; the game logs a warning for a
        // menu type with no screen.
        if (constructor == null || minecraft.player == null) {
            return null;
        }
        Screen screen = constructor.create(menu, minecraft.player.getInventory(), title);
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(screen);
        return screen;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
