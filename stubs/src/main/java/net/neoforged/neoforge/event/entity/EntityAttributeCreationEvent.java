// Stand-in for net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent (NeoForge): mod-bus event that sets the default attributes of modded living entity types.
package net.neoforged.neoforge.event.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import org.jetbrains.annotations.Nullable;

public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
    /** The attribute store living entities read their defaults from (see getSupplier). */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        if (SUPPLIERS.containsKey(entity)) {
            throw new IllegalStateException("Duplicate DefaultAttributes entry: " + entity);
        }
        SUPPLIERS.put(entity, map);
    }

    /** What was put for the type, or null; the living entity stand-in reads its attributes from here. */
    @Nullable
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }
}
