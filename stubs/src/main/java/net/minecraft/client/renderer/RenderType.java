// Stand-in for net.minecraft.client.renderer.RenderType (Minecraft): a named render state, optionally with a texture.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class RenderType {
    private static final RenderType SOLID = new RenderType("solid", null);
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads", null);

    private final String name;
    @Nullable
    private final ResourceLocation texture;

    protected RenderType(String name, @Nullable ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    /**
     * Builds a new object on each call, where Minecraft memoizes one per texture; equals and
     * hashCode on name and texture make such objects match.
     */
    public static RenderType entitySolid(ResourceLocation texture) {
        return new RenderType("entity_solid", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucentCull(ResourceLocation texture) {
        return new RenderType("entity_translucent_cull", texture);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType other && name.equals(other.name) && Objects.equals(texture, other.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
