// Stand-in for net.minecraft.world.entity.ai.attributes.Attribute (Minecraft): a named, clamped entity attribute with a default.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.util.Mth;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    /**
     * Minecraft's plain Attribute returns the value unchanged; the NaN-to-minimum and clamping
     * done here is what its RangedAttribute does.
     */
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Mth.clamp(value, minValue, maxValue);
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
