// Stand-in for net.minecraft.world.entity.ai.attributes.DefaultAttributes (Minecraft): attribute suppliers per living entity type (vanilla here, mod types from EntityAttributeCreationEvent).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> VANILLA = new HashMap<>();

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        // Only the player type has built-in attributes in this stub, while Minecraft's table
        // covers every vanilla living type.
        if (type == EntityType.PLAYER) {
            return VANILLA.computeIfAbsent(type, t -> Player.createAttributes().build());
        }
        AttributeSupplier supplier = EntityAttributeCreationEvent.getSupplier(type);
        if (supplier == null) {
            throw new IllegalStateException("No attributes registered for " + type);
        }
        return supplier;
    }

}
