// Stand-in for net.minecraft.world.level.block.state.properties.Property (Minecraft): a named state property with its finite list of values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Properties compare by identity in this stub; the game's Property compares name and value class.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    private final List<T> values;

    protected Property(String name, Class<T> clazz, List<T> values) {
        this.name = name;
        this.clazz = clazz;
        this.values = List.copyOf(values);
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    public abstract String getName(T value);

    @Override
    public String toString() {
        return "Property{" + name + "=" + values + "}";
    }
}
