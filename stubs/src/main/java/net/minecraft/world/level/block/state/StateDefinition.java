// Stand-in for net.minecraft.world.level.block.state.StateDefinition (Minecraft): all states of an owner, built eagerly from its properties.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final List<Property<?>> properties;
    private final Map<List<Comparable<?>>, S> states = new HashMap<>();
    private final List<S> ordered = new ArrayList<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        build(factory, 0, new ArrayList<>());
    }

    private void build(Factory<O, S> factory, int index, List<Comparable<?>> prefix) {
        if (index == properties.size()) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (int i = 0; i < properties.size(); i++) values.put(properties.get(i), prefix.get(i));
            S state = factory.create(owner, values);
            state.definition = this;
            states.put(List.copyOf(prefix), state);
            ordered.add(state);
            return;
        }
        for (Comparable<?> v : properties.get(index).getPossibleValues()) {
            prefix.add(v);
            build(factory, index + 1, prefix);
            prefix.remove(prefix.size() - 1);
        }
    }

    S lookup(List<Comparable<?>> key) {
        return states.get(key);
    }

    public S any() {
        return ordered.get(0);
    }

    public List<S> getPossibleStates() {
        return ordered;
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new java.util.TreeMap<>(); // sorted by name, as the game does

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                // Unlike the game's Builder, which also rejects a property with fewer than two
                // values or a name outside lower-case letters, digits and underscores, this stub
                // checks only for a repeated name.
                if (properties.containsKey(p.getName())) throw new IllegalArgumentException(owner + " has duplicate property " + p.getName());
                properties.put(p.getName(), p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, new ArrayList<>(properties.values()), factory);
        }
    }
}
