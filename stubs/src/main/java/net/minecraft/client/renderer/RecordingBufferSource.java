// Stand-in for Minecraft's buffer source (MultiBufferSource.BufferSource's role): one recording buffer per render type.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.RecordingVertexConsumer;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class RecordingBufferSource implements MultiBufferSource {
    public final Map<RenderType, RecordingVertexConsumer> buffers = new LinkedHashMap<>();

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        // Vertices accumulate per render type and are never drawn, unlike the game's.
        return buffers.computeIfAbsent(renderType, type -> new RecordingVertexConsumer(type.toString()));
    }

    public int vertexCount() {
        return buffers.values().stream().mapToInt(b -> b.vertices.size()).sum();
    }
}
