// Stand-in for net.minecraft.client.renderer.texture.TextureAtlas (Minecraft): places sprites (sized from their PNG on the classpath) in a virtual atlas.
package net.minecraft.client.renderer.texture;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
    public static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");
    private static final Map<ResourceLocation, TextureAtlas> ATLASES = new LinkedHashMap<>();
    /** The virtual atlas is this many pixels on each side; sprites are packed on shelves in request order. */
    public static final int SIZE = 4096;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();
    private int shelfX;
    private int shelfY;
    private int shelfHeight;

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public static synchronized TextureAtlas get(ResourceLocation location) {
        return ATLASES.computeIfAbsent(location, TextureAtlas::new);
    }

    public synchronized TextureAtlasSprite getSprite(ResourceLocation name) {
        TextureAtlasSprite sprite = sprites.get(name);
        if (sprite != null) {
            return sprite;
        }
        int[] size = readPngSize(name);
        if (size == null) {
            // As in the game, a sprite with no texture file is the missing sprite.
            if (!name.equals(MISSING)) {
                TextureAtlasSprite missing = getSprite(MISSING);
                sprites.put(name, missing);
                return missing;
            }
            size = new int[] {16, 16};
        }
        int width = size[0];
        int height = size[1];
        if (shelfX + width > SIZE) {
            shelfX = 0;
            shelfY += shelfHeight;
            shelfHeight = 0;
        }
        sprite = new TextureAtlasSprite(location, new SpriteContents(name, width, height), SIZE, SIZE, shelfX, shelfY);
        shelfX += width;
        shelfHeight = Math.max(shelfHeight, height);
        sprites.put(name, sprite);
        return sprite;
    }

    /** Width and height from the PNG header of assets/&lt;ns&gt;/textures/&lt;path&gt;.png, or null when there is no such file. */
    private static int[] readPngSize(ResourceLocation name) {
        String path = "assets/" + name.getNamespace() + "/textures/" + name.getPath() + ".png";
        try (InputStream in = TextureAtlas.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            DataInputStream data = new DataInputStream(in);
            data.skipBytes(16);
            int width = data.readInt();
            int height = data.readInt();
            // Animated textures stack their frames vertically; one frame is square.
            return new int[] {width, Math.min(width, height)};
        } catch (IOException e) {
            return null;
        }
    }
}
