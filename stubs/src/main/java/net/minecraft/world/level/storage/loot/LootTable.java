// Stand-in for net.minecraft.world.level.storage.loot.LootTable (Minecraft): a block loot table read from data/<ns>/loot_table/blocks/<path>.json (item/alternatives entries, common conditions, set_count).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());
    private static final Map<ResourceLocation, LootTable> BLOCK_TABLES = new HashMap<>();

    private final JsonArray pools;

    private LootTable(JsonArray pools) {
        this.pools = pools;
    }

    public static synchronized LootTable forBlock(ResourceLocation blockId) {
        return BLOCK_TABLES.computeIfAbsent(blockId, id -> {
            String path = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = LootTable.class.getClassLoader();
            try (InputStream in = loader.getResourceAsStream(path)) {
                if (in == null) return EMPTY;
                JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                return new LootTable(root.has("pools") ? root.getAsJsonArray("pools") : new JsonArray());
            } catch (Exception e) {
                throw new IllegalStateException("Bad loot table " + path, e);
            }
        });
    }

    /** Rolls the pools; explosionRadius > 0 means the block was blown up (survives_explosion then passes with 1/radius). */
    public List<ItemStack> getRandomItems(RandomSource random, float explosionRadius) {
        List<ItemStack> out = new ArrayList<>();
        for (JsonElement p : pools) {
            JsonObject pool = p.getAsJsonObject();
            if (!conditionsPass(pool, random, explosionRadius)) continue;
            int rolls = number(pool.get("rolls"), random, 1);
            for (int r = 0; r < rolls; r++) {
                List<ItemStack> rolled = new ArrayList<>();
                List<JsonObject> candidates = new ArrayList<>();
                int total = 0;
                for (JsonElement e : pool.getAsJsonArray("entries")) {
                    JsonObject entry = e.getAsJsonObject();
                    if (!conditionsPass(entry, random, explosionRadius)) continue;
                    candidates.add(entry);
                    total += weight(entry);
                }
                if (total > 0) {
                    // A number is drawn even when only one candidate is left; the game's pool
                    // takes a lone candidate without drawing, so the random sequence differs from
                    // the game's.
                    int pick = random.nextInt(total);
                    for (JsonObject entry : candidates) {
                        pick -= weight(entry);
                        if (pick < 0) {
                            expand(entry, random, explosionRadius, rolled);
                            break;
                        }
                    }
                }
                for (ItemStack stack : rolled) {
                    applyFunctions(pool, stack, random);
                    if (!stack.isEmpty()) out.add(stack);
                }
            }
        }
        return out;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    /** Adds the entry's stacks; returns whether the entry applied (alternatives take the first child that applies). */
    private static boolean expand(JsonObject entry, RandomSource random, float explosionRadius, List<ItemStack> out) {
        if (!conditionsPass(entry, random, explosionRadius)) return false;
        String type = entry.has("type") ? entry.get("type").getAsString() : "minecraft:item";
        switch (type) {
            case "minecraft:item" -> {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()));
                if (item == null || item == Items.AIR) return true;
                ItemStack stack = new ItemStack(item);
                applyFunctions(entry, stack, random);
                out.add(stack);
                return true;
            }
            case "minecraft:alternatives" -> {
                for (JsonElement child : entry.getAsJsonArray("children")) {
                    if (expand(child.getAsJsonObject(), random, explosionRadius, out)) return true;
                }
                return false;
            }
            case "minecraft:empty" -> {
                return true;
            }
            default -> throw new IllegalStateException("Loot entry type not modelled: " + type);
        }
    }

    private static boolean conditionsPass(JsonObject holder, RandomSource random, float explosionRadius) {
        if (!holder.has("conditions")) return true;
        for (JsonElement c : holder.getAsJsonArray("conditions")) {
            if (!condition(c.getAsJsonObject(), random, explosionRadius)) return false;
        }
        return true;
    }

    private static boolean condition(JsonObject c, RandomSource random, float explosionRadius) {
        String type = c.get("condition").getAsString();
        switch (type) {
            case "minecraft:survives_explosion":
                return explosionRadius <= 0 || random.nextFloat() <= 1.0F / explosionRadius;
            case "minecraft:random_chance":
                return random.nextFloat() < c.get("chance").getAsFloat();
            case "minecraft:table_bonus":
                // Always uses the first chance, the one for enchantment level 0, because the tool
                // is not looked at; the game picks the chance by the tool's level of the named
                // enchantment.
                return random.nextFloat() < c.getAsJsonArray("chances").get(0).getAsFloat();
            case "minecraft:match_tool":
                return false; // no enchantments/tool predicates are modelled: silk touch and shears never match
            case "minecraft:inverted":
                return !condition(c.getAsJsonObject("term"), random, explosionRadius);
            case "minecraft:any_of":
                for (JsonElement t : c.getAsJsonArray("terms")) {
                    if (condition(t.getAsJsonObject(), random, explosionRadius)) return true;
                }
                return false;
            case "minecraft:all_of":
                for (JsonElement t : c.getAsJsonArray("terms")) {
                    if (!condition(t.getAsJsonObject(), random, explosionRadius)) return false;
                }
                return true;
            default:
                throw new IllegalStateException("Loot condition not modelled: " + type);
        }
    }

    /**
     * Only set_count changes a stack here; explosion_decay leaves the count whole even when
     * explosionRadius is above 0, where the game keeps each item of the stack with chance
     * 1/radius.
     */
    private static void applyFunctions(JsonObject holder, ItemStack stack, RandomSource random) {
        if (!holder.has("functions")) return;
        for (JsonElement f : holder.getAsJsonArray("functions")) {
            JsonObject fn = f.getAsJsonObject();
            String type = fn.get("function").getAsString();
            if (type.equals("minecraft:set_count")) {
                int count = number(fn.get("count"), random, 1);
                stack.setCount(fn.has("add") && fn.get("add").getAsBoolean() ? stack.getCount() + count : count);
            }
            // explosion_decay, apply_bonus (no fortune), copy_components...: no effect here
        }
    }

    private static int number(JsonElement e, RandomSource random, int dflt) {
        if (e == null) return dflt;
        if (e.isJsonPrimitive()) return (int) Math.floor(e.getAsFloat());
        JsonObject o = e.getAsJsonObject();
        String type = o.has("type") ? o.get("type").getAsString() : "minecraft:uniform";
        if (type.equals("minecraft:constant")) return (int) Math.floor(o.get("value").getAsFloat());
        if (type.equals("minecraft:uniform")) {
            float min = o.get("min").getAsFloat(), max = o.get("max").getAsFloat();
            // Rounds a float drawn between min and max, so the two ends get half weight: min 1,
            // max 3 gives 1, 2 and 3 with chances 1/4, 1/2 and 1/4, where the game draws a whole
            // number from min to max inclusive, each equally likely.
            return Math.round(min + random.nextFloat() * (max - min));
        }
        if (type.equals("minecraft:binomial")) {
            int n = o.get("n").getAsInt(), hits = 0;
            float p = o.get("p").getAsFloat();
            for (int i = 0; i < n; i++) if (random.nextFloat() < p) hits++;
            return hits;
        }
        throw new IllegalStateException("Loot number not modelled: " + type);
    }
}
