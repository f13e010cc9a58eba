// Stand-in for net.neoforged.neoforge.capabilities.CapabilityHooks (NeoForge): NeoForge's own providers for vanilla blocks (the chest's item handler).
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public final class CapabilityHooks {
    private CapabilityHooks() {
    }

    /** Called on the event before it is posted to the mods, so a chest answers with its 27 slots on every side; returns the event. */
    public static RegisterCapabilitiesEvent registerVanillaProviders(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BlockEntityType.CHEST, (chest, side) -> new InvWrapper(chest));
        return event;
    }
}
