// Stand-in for a vertex buffer (Minecraft BufferBuilder's role): records every vertex written, draws nothing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Every attribute set on a vertex is kept, since there is no vertex format; BufferBuilder skips
 * attributes its format lacks and throws when a vertex misses one its format needs.
 */
public class RecordingVertexConsumer implements VertexConsumer {
    public final String name;
    public final List<Vertex> vertices = new ArrayList<>();
    private Vertex current;

    public RecordingVertexConsumer(String name) {
        this.name = name;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        current = new Vertex(x, y, z);
        vertices.add(current);
        return this;
    }

    private Vertex current() {
        if (current == null) {
            throw new IllegalStateException("Not building a vertex");
        }
        return current;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        current().color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        current().u = u;
        current().v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        current().overlay = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        current().light = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        current().nx = x;
        current().ny = y;
        current().nz = z;
        return this;
    }

    /** Number of complete quads (four vertices each). */
    public int quadCount() {
        return vertices.size() / 4;
    }

    public static final class Vertex {
        public final float x;
        public final float y;
        public final float z;
        public int color = 0xFFFFFFFF;
        public float u;
        public float v;
        public int overlay;
        public int light;
        public float nx;
        public float ny;
        public float nz;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public String toString() {
            return String.format("pos(%.4f, %.4f, %.4f) color %08X uv(%.5f, %.5f) overlay %d light %d normal(%.2f, %.2f, %.2f)",
                    x, y, z, color, u, v, overlay, light, nx, ny, nz);
        }
    }
}
