// Stand-in for net.minecraft.world.entity.projectile.ItemSupplier (Minecraft): an entity drawn as an item.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
    ItemStack getItem();
}
