// Stand-in for net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent (NeoForge): mod-bus event registering client extensions.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            if (ClientExtensionsManager.ITEMS.putIfAbsent(item, extensions) != null) {
                throw new IllegalStateException("Duplicate client item extensions for " + item);
            }
        }
    }

    public void registerBlock(IClientBlockExtensions extensions, Block... blocks) {
        for (Block block : blocks) {
            if (ClientExtensionsManager.BLOCKS.putIfAbsent(block, extensions) != null) {
                throw new IllegalStateException("Duplicate client block extensions for " + block);
            }
        }
    }
}
