// Stand-in for net.minecraft.world.inventory.MenuType (Minecraft + NeoForge extension): builds a menu by id, with client extra data for IContainerFactory menus.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.neoforged.neoforge.network.IContainerFactory;

/**
 * Keeps NeoForge's create with extra data for IContainerFactory menus, but unlike Minecraft's
 * MenuType it registers just GENERIC_9x3 and STONECUTTER and has no two-argument create.
 */
public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = register("generic_9x3", ChestMenu::threeRows);
    public static final MenuType<StonecutterMenu> STONECUTTER = register("stonecutter", StonecutterMenu::new);

    private final MenuSupplier<T> constructor;
    private final FeatureFlagSet requiredFeatures;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
        this.requiredFeatures = requiredFeatures;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String name, MenuSupplier<T> constructor) {
        return Registry.register(BuiltInRegistries.MENU, ResourceLocation.withDefaultNamespace(name), new MenuType<>(constructor, FeatureFlags.VANILLA_SET));
    }

    /** For menus built from an IContainerFactory the extra data the server wrote is passed on. */
    public T create(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        if (constructor instanceof IContainerFactory<T> factory) {
            return factory.create(containerId, playerInventory, extraData);
        }
        return constructor.create(containerId, playerInventory);
    }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.MENU.getKey(this);
        return key == null ? "unregistered menu type" : key.toString();
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory playerInventory);
    }
}
