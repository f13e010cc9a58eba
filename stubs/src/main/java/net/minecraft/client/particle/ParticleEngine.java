// Stand-in for net.minecraft.client.particle.ParticleEngine (Minecraft): holds the providers and RECORDS every particle added, ticking the live ones.
package net.minecraft.client.particle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

import org.jetbrains.annotations.Nullable;

public class ParticleEngine {
    /** Every particle ever added, in order (the record a run prints). */
    public final List<Particle> added = new ArrayList<>();
    /** The particles still alive. */
    public final List<Particle> live = new ArrayList<>();
    private final Map<ResourceLocation, ParticleProvider<?>> providers = new LinkedHashMap<>();

    /**
     * The break particles of a block in the client level: the block's client extension may make its own; otherwise each box of the
     * block's shape gets a grid of terrain particles, up to 4 per axis, moving out from the box centre.
     */
    public void destroy(BlockPos pos, BlockState state) {
        ClientLevel clientLevel = Minecraft.getInstance().level;
        // The game also skips blocks whose state says not to spawn terrain particles; this stub
        // has no such check.
        if (clientLevel == null || state.isAir()) {
            return;
        }
        if (IClientBlockExtensions.of(state).addDestroyEffects(state, clientLevel, pos, this)) {
            return;
        }
        VoxelShape shape = state.getShape(clientLevel, pos);
        shape.forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
            double widthX = Math.min(1.0, x2 - x1);
            double widthY = Math.min(1.0, y2 - y1);
            double widthZ = Math.min(1.0, z2 - z1);
            int countX = Math.max(2, (int) Math.ceil(widthX / 0.25));
            int countY = Math.max(2, (int) Math.ceil(widthY / 0.25));
            int countZ = Math.max(2, (int) Math.ceil(widthZ / 0.25));
            for (int x = 0; x < countX; x++) {
                for (int y = 0; y < countY; y++) {
                    for (int z = 0; z < countZ; z++) {
                        double relX = (x + 0.5) / countX;
                        double relY = (y + 0.5) / countY;
                        double relZ = (z + 0.5) / countZ;
                        add(new TerrainParticle(clientLevel, pos.getX() + x1 + widthX * relX, pos.getY() + y1 + widthY * relY, pos.getZ() + z1 + widthZ * relZ,
                                relX - 0.5, relY - 0.5, relZ - 0.5, state, pos).updateSprite(state, pos));
                    }
                }
            }
        });
    }

    public void add(Particle particle) {
        // A particle is live at once here, while the game queues it and adds it to the live
        // particles on its next tick.
        added.add(particle);
        live.add(particle);
    }

    public void tick() {
        for (Particle particle : new ArrayList<>(live)) {
            particle.tick();
        }
        live.removeIf(p -> !p.isAlive());
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        // Sprites are read from the atlas as soon as the provider is registered, while the game
        // fills the sprite set when resources reload.
        providers.put(id, registration.create(new Sprites(id, loadTextures(id))));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends ParticleOptions> Particle createParticle(T options, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType()));
        if (provider == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    /** The sprites named in assets/&lt;ns&gt;/particles/&lt;path&gt;.json ("textures"); none when the file is missing, as in the game. */
    private static List<TextureAtlasSprite> loadTextures(ResourceLocation id) {
        List<ResourceLocation> names = new ArrayList<>();
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement texture : json.getAsJsonArray("textures")) {
                    ResourceLocation name = ResourceLocation.parse(texture.getAsString());
                    names.add(ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "particle/" + name.getPath()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad particle definition " + path, e);
        }
        TextureAtlas atlas = TextureAtlas.get(TextureAtlas.LOCATION_PARTICLES);
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        for (ResourceLocation name : names) {
            sprites.add(atlas.getSprite(name));
        }
        return sprites;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    static final class Sprites implements SpriteSet {
        private final ResourceLocation id;
        private final List<TextureAtlasSprite> sprites;

        Sprites(ResourceLocation id, List<TextureAtlasSprite> sprites) {
            this.id = id;
            this.sprites = sprites;
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            // An empty set throws IllegalStateException naming the definition file; the game's set
            // asks the random source for an index below zero, which throws
            // IllegalArgumentException.
            if (sprites.isEmpty()) {
                throw new IllegalStateException("Particle " + id + " has no sprites (assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json)");
            }
            return sprites.get(random.nextInt(sprites.size()));
        }
    }
}
