// Stand-in for net.minecraft.world.damagesource.DamageSources (Minecraft): factory of the damage sources the host deals.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();

    public DamageSource generic() {
        return new DamageSource("generic", null, null);
    }

    public DamageSource fall() {
        return new DamageSource("fall", null, null);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player);
    }

    public DamageSource explosion(@Nullable Entity source, @Nullable Entity cause) {
        return new DamageSource("explosion", source, cause);
    }
}
