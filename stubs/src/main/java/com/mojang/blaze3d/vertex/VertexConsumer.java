// Stand-in for com.mojang.blaze3d.vertex.VertexConsumer (Minecraft): the chained vertex writer.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer setColor(int argb) {
        return setColor((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
    }

    default VertexConsumer setOverlay(int packedOverlay) {
        return setUv1(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    default VertexConsumer setLight(int packedLight) {
        return setUv2(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector4f v = pose.pose().transform(new Vector4f(x, y, z, 1.0F));
        return addVertex(v.x(), v.y(), v.z());
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        // Minecraft's Pose normalises the transformed normal unless the pose has been kept to
        // rotations and uniform scales. This stub always passes on the raw matrix product.
        Vector3f n = pose.normal().transform(new Vector3f(x, y, z));
        return setNormal(n.x(), n.y(), n.z());
    }
}
