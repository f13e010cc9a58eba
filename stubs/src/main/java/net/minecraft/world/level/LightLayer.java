// Stand-in for net.minecraft.world.level.LightLayer (Minecraft): the two light kinds.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
