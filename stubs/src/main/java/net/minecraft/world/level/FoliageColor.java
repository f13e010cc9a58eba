// Stand-in for net.minecraft.world.level.FoliageColor (Minecraft): fixed foliage tint colours.
package net.minecraft.world.level;

public final class FoliageColor {
    private FoliageColor() {
    }

    public static int getEvergreenColor() {
        return 0x619961;
    }
}
