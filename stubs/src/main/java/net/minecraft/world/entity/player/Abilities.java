// Stand-in for net.minecraft.world.entity.player.Abilities (Minecraft): creative-style player abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
    public boolean mayBuild = true;
}
