// Stand-in for net.minecraft.world.item.TooltipFlag (Minecraft): whether advanced tooltips are shown.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new Default(false, false);
    TooltipFlag ADVANCED = new Default(true, false);

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
    }
}
