// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap (Minecraft): an entity's attribute instances, seeded from its supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    @Nullable
    public AttributeInstance getInstance(Attribute attribute) {
        return instances.computeIfAbsent(attribute, supplier::createInstance);
    }

    /**
     * Creates and stores a missing instance, whereas Minecraft's getValue only reads existing
     * ones.
     */
    public double getValue(Attribute attribute) {
        AttributeInstance instance = getInstance(attribute);
        return instance != null ? instance.getValue() : supplier.getBaseValue(attribute);
    }
}
