// Stand-in for net.minecraft.client.model.geom.ModelPart (Minecraft): a posed tree of textured cuboids that renders into a VertexConsumer.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.Direction;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
    }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
        xScale = 1.0F;
        yScale = 1.0F;
        zScale = 1.0F;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return part;
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        PoseStack.Pose pose = poseStack.last();
        for (Cube cube : cubes) {
            cube.compile(pose, buffer, packedLight, packedOverlay, color);
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }

    /** Model units are pixels: the offset is divided by 16, rotations apply Z, then Y, then X. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    public record Vertex(Vector3f pos, float u, float v) {
        public Vertex remap(float newU, float newV) {
            return new Vertex(pos, newU, newV);
        }
    }

    public record Polygon(Vertex[] vertices, Vector3f normal) {
    }

    public static final class Cube {
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;
        private final List<Polygon> polygons = new ArrayList<>();

        public Cube(int texCoordU, int texCoordV, float originX, float originY, float originZ, float dimensionX, float dimensionY, float dimensionZ,
                    float growX, float growY, float growZ, boolean mirror, float texScaleU, float texScaleV, Set<Direction> visibleFaces) {
            this.minX = originX;
            this.minY = originY;
            this.minZ = originZ;
            this.maxX = originX + dimensionX;
            this.maxY = originY + dimensionY;
            this.maxZ = originZ + dimensionZ;
            float x0 = originX - growX;
            float y0 = originY - growY;
            float z0 = originZ - growZ;
            float x1 = maxX + growX;
            float y1 = maxY + growY;
            float z1 = maxZ + growZ;
            if (mirror) {
                float t = x1;
                x1 = x0;
                x0 = t;
            }
            Vertex a = new Vertex(new Vector3f(x0, y0, z0), 0.0F, 0.0F);
            Vertex b = new Vertex(new Vector3f(x1, y0, z0), 0.0F, 8.0F);
            Vertex c = new Vertex(new Vector3f(x1, y1, z0), 8.0F, 8.0F);
            Vertex d = new Vertex(new Vector3f(x0, y1, z0), 8.0F, 0.0F);
            Vertex e = new Vertex(new Vector3f(x0, y0, z1), 0.0F, 0.0F);
            Vertex f = new Vertex(new Vector3f(x1, y0, z1), 0.0F, 8.0F);
            Vertex g = new Vertex(new Vector3f(x1, y1, z1), 8.0F, 8.0F);
            Vertex h = new Vertex(new Vector3f(x0, y1, z1), 8.0F, 0.0F);
            float u0 = texCoordU;
            float u1 = texCoordU + dimensionZ;
            float u2 = texCoordU + dimensionZ + dimensionX;
            float u3 = texCoordU + dimensionZ + dimensionX + dimensionX;
            float u4 = texCoordU + dimensionZ + dimensionX + dimensionZ;
            float u5 = texCoordU + dimensionZ + dimensionX + dimensionZ + dimensionX;
            float v0 = texCoordV;
            float v1 = texCoordV + dimensionZ;
            float v2 = texCoordV + dimensionZ + dimensionY;
            // The box UV layout: top and bottom above, then west, north, east, south side by side.
            addFace(visibleFaces, Direction.DOWN, new Vertex[] {f, e, a, b}, u1, v0, u2, v1, texScaleU, texScaleV, mirror);
            addFace(visibleFaces, Direction.UP, new Vertex[] {c, d, h, g}, u2, v1, u3, v0, texScaleU, texScaleV, mirror);
            addFace(visibleFaces, Direction.WEST, new Vertex[] {a, e, h, d}, u0, v1, u1, v2, texScaleU, texScaleV, mirror);
            addFace(visibleFaces, Direction.NORTH, new Vertex[] {b, a, d, c}, u1, v1, u2, v2, texScaleU, texScaleV, mirror);
            addFace(visibleFaces, Direction.EAST, new Vertex[] {f, b, c, g}, u2, v1, u4, v2, texScaleU, texScaleV, mirror);
            addFace(visibleFaces, Direction.SOUTH, new Vertex[] {e, f, g, h}, u4, v1, u5, v2, texScaleU, texScaleV, mirror);
        }

        private void addFace(Set<Direction> visibleFaces, Direction face, Vertex[] corners, float uMin, float vMin, float uMax, float vMax,
                             float texScaleU, float texScaleV, boolean mirror) {
            if (!visibleFaces.contains(face)) {
                return;
            }
            Vertex[] vertices = new Vertex[] {
                    corners[0].remap(uMax / texScaleU, vMin / texScaleV),
                    corners[1].remap(uMin / texScaleU, vMin / texScaleV),
                    corners[2].remap(uMin / texScaleU, vMax / texScaleV),
                    corners[3].remap(uMax / texScaleU, vMax / texScaleV)
            };
            Vector3f normal = new Vector3f(face.getStepX(), face.getStepY(), face.getStepZ());
            if (mirror) {
                Vertex[] reversed = new Vertex[4];
                for (int i = 0; i < 4; i++) {
                    reversed[i] = vertices[3 - i];
                }
                vertices = reversed;
                normal.mul(-1.0F, 1.0F, 1.0F);
            }
            polygons.add(new Polygon(vertices, normal));
        }

        public void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            for (Polygon polygon : polygons) {
                // The normal goes through the pose's normal matrix and is used as it comes out.
                // Minecraft's compile calls transformNormal instead, which normalises the result
                // again once a non-uniform scale has marked the pose's normals as untrusted.
                Vector3f normal = pose.normal().transform(new Vector3f(polygon.normal()));
                for (Vertex vertex : polygon.vertices()) {
                    Vector4f pos = pose.pose().transform(new Vector4f(vertex.pos().x() / 16.0F, vertex.pos().y() / 16.0F, vertex.pos().z() / 16.0F, 1.0F));
                    buffer.addVertex(pos.x(), pos.y(), pos.z())
                            .setColor(color)
                            .setUv(vertex.u(), vertex.v())
                            .setOverlay(packedOverlay)
                            .setLight(packedLight)
                            .setNormal(normal.x(), normal.y(), normal.z());
                }
            }
        }
    }
}
