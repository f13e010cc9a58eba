// Stand-in for net.minecraft.world.entity.ai.attributes.Attributes (Minecraft): the vanilla attributes used.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Attributes {
    public static final Attribute MAX_HEALTH = register("generic.max_health", 20.0, 1.0, 1024.0);
    public static final Attribute KNOCKBACK_RESISTANCE = register("generic.knockback_resistance", 0.0, 0.0, 1.0);
    public static final Attribute MOVEMENT_SPEED = register("generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute FOLLOW_RANGE = register("generic.follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute ATTACK_DAMAGE = register("generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute BLOCK_INTERACTION_RANGE = register("player.block_interaction_range", 4.5, 0.0, 64.0);

    /**
     * Minecraft's fields are Holder<Attribute> values from registerForHolder, while this stub
     * keeps the plain Attribute.
     */
    private static Attribute register(String id, double defaultValue, double min, double max) {
        return Registry.register(BuiltInRegistries.ATTRIBUTE, ResourceLocation.withDefaultNamespace(id),
                new Attribute("attribute.name." + id, defaultValue, min, max));
    }
}
