// Stand-in for net.minecraft.tags.TagLoader (Minecraft): tag membership read lazily from data/<ns>/tags/<registry>/<path>.json on the classpath.
package net.minecraft.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class TagLoader {
    /**
     * Filled once per tag and never cleared, whereas Minecraft rebuilds tags on every data reload.
     */
    private static final Map<TagKey<?>, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();

    private TagLoader() {
    }

    @SuppressWarnings("unchecked")
    public static <T> boolean isIn(TagKey<T> tag, T value) {
        Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.get(tag.registry().location());
        if (registry == null) throw new IllegalStateException("No registry " + tag.registry().location());
        ResourceLocation id = registry.getKey(value);
        return id != null && ids(tag).contains(id);
    }

    /** The ids of all entries of the tag, nested tags expanded; an unknown tag is empty. */
    public static Set<ResourceLocation> ids(TagKey<?> tag) {
        Set<ResourceLocation> cached = CACHE.get(tag);
        if (cached == null) {
            cached = Collections.unmodifiableSet(resolve(tag, new HashSet<>()));
            CACHE.put(tag, cached);
        }
        return cached;
    }

    private static Set<ResourceLocation> resolve(TagKey<?> tag, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> result = new LinkedHashSet<>();
        if (!visiting.add(tag.location())) return result;
        String file = "data/" + tag.location().getNamespace() + "/tags/" + tag.registry().location().getPath() + "/" + tag.location().getPath() + ".json";
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = TagLoader.class.getClassLoader();
            Enumeration<URL> urls = loader.getResources(file);
            while (urls.hasMoreElements()) {
                JsonObject json;
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                if (json.has("replace") && json.get("replace").getAsBoolean()) result.clear();
                JsonArray values = json.getAsJsonArray("values");
                for (JsonElement element : values) {
                    // Only the id is kept: "required" is ignored and no entry is checked against
                    // the registry, whereas Minecraft skips missing optional entries and fails a
                    // tag with a missing required one.
                    String entry = element.isJsonObject() ? element.getAsJsonObject().get("id").getAsString() : element.getAsString();
                    if (entry.startsWith("#")) {
                        TagKey<?> nested = new TagKey<>(tag.registry(), ResourceLocation.parse(entry.substring(1)));
                        result.addAll(resolve(nested, visiting));
                    } else {
                        result.add(ResourceLocation.parse(entry));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Reading tag " + file, e);
        }
        visiting.remove(tag.location());
        return result;
    }
}
