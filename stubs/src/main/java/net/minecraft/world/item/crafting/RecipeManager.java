// Stand-in for net.minecraft.world.item.crafting.RecipeManager (Minecraft): reads data/*/recipe/*.json from the classpath through each serializer's codec; lookups by type and input.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private Map<ResourceLocation, RecipeHolder<?>> byId;
    /** Files that could not be read, with the reason (unknown type, codec error). */
    public final List<String> skipped = new ArrayList<>();

    /**
     * Recipes are read lazily, on the first lookup, by scanning the classpath, and the map is
     * never rebuilt afterwards; the game instead fills its recipe map whenever data packs are
     * loaded or reloaded.
     */
    private Map<ResourceLocation, RecipeHolder<?>> recipes() {
        if (byId == null) {
            byId = new LinkedHashMap<>();
            load();
        }
        return byId;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) {
            return Optional.empty();
        }
        for (RecipeHolder<?> holder : recipes().values()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) holder);
            }
        }
        return Optional.empty();
    }

    /** Every match, sorted by the result item's description id. */
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        List<RecipeHolder<T>> out = new ArrayList<>(this.<I, T>getAllRecipesFor(type).stream().filter(h -> h.value().matches(input, level)).toList());
        out.sort(Comparator.comparing(h -> h.value().getResultItem(level.registryAccess()).getItem().getDescriptionId()));
        return out;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes().values()) {
            if (holder.value().getType() == type) {
                out.add((RecipeHolder<T>) holder);
            }
        }
        return out;
    }

    private void load() {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = RecipeManager.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                collect(roots.nextElement(), files);
            }
        } catch (IOException e) {
            skipped.add("classpath: " + e);
        }
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            ResourceLocation id = entry.getKey();
            JsonElement json = entry.getValue();
            if (!json.isJsonObject() || !json.getAsJsonObject().has("type")) {
                skipped.add(id + ": no type");
                continue;
            }
            JsonObject object = json.getAsJsonObject();
            ResourceLocation typeId = ResourceLocation.tryParse(object.get("type").getAsString());
            RecipeSerializer<?> serializer = typeId == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.get(typeId);
            if (serializer == null) {
                skipped.add(id + ": unknown type " + object.get("type").getAsString());
                continue;
            }
            DataResult<? extends Recipe<?>> result = serializer.codec().codec().parse(JsonOps.INSTANCE, json);
            if (result.isError()) {
                skipped.add(id + ": " + result.error().get().message());
                continue;
            }
            byId.put(id, new RecipeHolder<>(id, result.getOrThrow()));
        }
    }

    /**
     * When more than one root holds a file for the same id, the first root found keeps it. In the
     * game, a later data pack replaces an earlier pack's file with that id.
     */
    private static void collect(URL root, Map<ResourceLocation, JsonElement> files) throws IOException {
        if (root.getProtocol().equals("file")) {
            Path base;
            try {
                base = Paths.get(root.toURI());
            } catch (URISyntaxException e) {
                return;
            }
            try (Stream<Path> walk = Files.walk(base)) {
                for (Path path : (Iterable<Path>) walk::iterator) {
                    String relative = base.relativize(path).toString().replace('\\', '/');
                    ResourceLocation id = recipeId(relative);
                    if (id != null && !files.containsKey(id)) {
                        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                            files.put(id, JsonParser.parseReader(reader));
                        }
                    }
                }
            }
        } else if (root.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            try (JarFile jar = new JarFile(connection.getJarFileURL().getFile())) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    if (!entry.getName().startsWith("data/")) {
                        continue;
                    }
                    ResourceLocation id = recipeId(entry.getName().substring("data/".length()));
                    if (id != null && !files.containsKey(id)) {
                        try (InputStream in = jar.getInputStream(entry);
                             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                            files.put(id, JsonParser.parseReader(reader));
                        }
                    }
                }
            }
        }
    }

    /** "ns/recipe/path/name.json" -> ns:path/name */
    private static ResourceLocation recipeId(String relative) {
        String[] parts = relative.split("/", 3);
        if (parts.length < 3 || !parts[1].equals("recipe") || !parts[2].endsWith(".json")) {
            return null;
        }
        return ResourceLocation.tryParse(parts[0] + ":" + parts[2].substring(0, parts[2].length() - ".json".length()));
    }
}
