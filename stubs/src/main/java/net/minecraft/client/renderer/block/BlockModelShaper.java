// Stand-in for net.minecraft.client.renderer.block.BlockModelShaper (Minecraft): finds a block state's model by its variant location.
package net.minecraft.client.renderer.block;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockModelShaper {
    private final ModelManager modelManager;

    public BlockModelShaper(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /**
     * Asks the model manager on every call, where Minecraft reads a state-to-model map filled on
     * resource reload.
     */
    public BakedModel getBlockModel(BlockState state) {
        return modelManager.getModel(stateToModelLocation(state));
    }

    public TextureAtlasSprite getParticleIcon(BlockState state) {
        return getBlockModel(state).getParticleIcon();
    }

    public static ModelResourceLocation stateToModelLocation(BlockState state) {
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), statePropertiesToString(state.getValues()));
    }

    /** "name=value" pairs sorted by property name and joined by commas, as in blockstate files. */
    public static String statePropertiesToString(Map<Property<?>, Comparable<?>> values) {
        Map<String, String> sorted = new TreeMap<>();
        values.forEach((property, value) -> sorted.put(property.getName(), valueName(property, value)));
        StringBuilder builder = new StringBuilder();
        sorted.forEach((name, value) -> {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(name).append('=').append(value);
        });
        return builder.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
