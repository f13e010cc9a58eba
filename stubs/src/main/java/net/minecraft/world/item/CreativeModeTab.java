// Stand-in for net.minecraft.world.item.CreativeModeTab (Minecraft): a creative inventory tab (its registry is kept; no tab content is modelled).
package net.minecraft.world.item;

public class CreativeModeTab {
}
