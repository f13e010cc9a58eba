// Stand-in for net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager (NeoForge): the client extensions registered per item and block.
package net.neoforged.neoforge.client.extensions.common;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public final class ClientExtensionsManager {
    static final Map<Item, IClientItemExtensions> ITEMS = new IdentityHashMap<>();
    static final Map<Block, IClientBlockExtensions> BLOCKS = new IdentityHashMap<>();

    private ClientExtensionsManager() {
    }

    /**
     * An item or block with nothing registered gives null in this stub, unlike NeoForge, which
     * falls back to the DEFAULT extensions.
     */
    @Nullable
    public static IClientItemExtensions of(Item item) {
        return ITEMS.get(item);
    }

    @Nullable
    public static IClientBlockExtensions of(Block block) {
        return BLOCKS.get(block);
    }
}
