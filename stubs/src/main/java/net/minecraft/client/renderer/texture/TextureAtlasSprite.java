// Stand-in for net.minecraft.client.renderer.texture.TextureAtlasSprite (Minecraft): a sprite's place in its atlas and the UV math.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final SpriteContents contents;
    private final int x;
    private final int y;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    protected TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.atlasLocation = atlasLocation;
        this.contents = contents;
        this.x = x;
        this.y = y;
        this.u0 = (float) x / atlasWidth;
        this.u1 = (float) (x + contents.width()) / atlasWidth;
        this.v0 = (float) y / atlasHeight;
        this.v1 = (float) (y + contents.height()) / atlasHeight;
    }

    public SpriteContents contents() {
        return contents;
    }

    public float getU0() {
        return u0;
    }

    public float getU1() {
        return u1;
    }

    public float getV0() {
        return v0;
    }

    public float getV1() {
        return v1;
    }

    /** u is a fraction (0..1) of the sprite's width. */
    public float getU(float u) {
        return u0 + (u1 - u0) * u;
    }

    /** v is a fraction (0..1) of the sprite's height. */
    public float getV(float v) {
        return v0 + (v1 - v0) * v;
    }

    /** A consumer that maps the sprite-relative UVs written to it into this sprite's atlas region. */
    public VertexConsumer wrap(VertexConsumer consumer) {
        TextureAtlasSprite sprite = this;
        return new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                consumer.addVertex(x, y, z);
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                consumer.setColor(red, green, blue, alpha);
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                consumer.setUv(sprite.getU(u), sprite.getV(v));
                return this;
            }

            @Override
            public VertexConsumer setUv1(int u, int v) {
                consumer.setUv1(u, v);
                return this;
            }

            @Override
            public VertexConsumer setUv2(int u, int v) {
                consumer.setUv2(u, v);
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                consumer.setNormal(x, y, z);
                return this;
            }
        };
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{" + contents.name() + ", " + contents.width() + "x" + contents.height() + " at " + x + "," + y + "}";
    }
}
