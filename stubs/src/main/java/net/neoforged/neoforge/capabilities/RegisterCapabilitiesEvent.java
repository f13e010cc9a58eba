// Stand-in for net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent (NeoForge): mod-bus event that attaches providers to capabilities.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Only block entity and item registration exist here; NeoForge's event also registers block and
 * entity providers.
 */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> blockEntityType,
            ICapabilityProvider<? super BE, C, T> provider) {
        ICapabilityProvider<BE, C, T> typed = (ICapabilityProvider<BE, C, T>) provider;
        capability.addBlockEntityProvider(blockEntityType, (be, context) -> typed.getCapability((BE) be, context));
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider, ItemLike... items) {
        if (items.length == 0) {
            throw new IllegalArgumentException("Must register at least one item");
        }
        for (ItemLike item : items) {
            capability.addProvider(item.asItem(), provider);
        }
    }
}
