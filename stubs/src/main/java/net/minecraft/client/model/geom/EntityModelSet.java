// Stand-in for net.minecraft.client.model.geom.EntityModelSet (Minecraft): bakes the layer definitions registered for each layer location.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * Starts with no layers, unlike the game's set, which holds every built-in layer once resources
 * load; only registered layers bake here.
 */
public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions = new LinkedHashMap<>();
    private final Map<ModelLayerLocation, LayerDefinition> baked = new LinkedHashMap<>();

    /** Called for EntityRenderersEvent.RegisterLayerDefinitions. */
    public void register(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        definitions.put(location, definition);
        baked.remove(location);
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = baked.get(location);
        if (definition == null) {
            Supplier<LayerDefinition> supplier = definitions.get(location);
            if (supplier == null) {
                throw new IllegalArgumentException("No model for layer " + location);
            }
            definition = supplier.get();
            baked.put(location, definition);
        }
        return definition.bakeRoot();
    }
}
