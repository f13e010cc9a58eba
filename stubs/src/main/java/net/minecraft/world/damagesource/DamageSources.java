// Stand-in for net.minecraft.world.damagesource.DamageSources (Minecraft): factory of the damage sources the host deals.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();

    public DamageSource generic() {
        return new DamageSource("generic", null, null);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player);
    }
}
