/*
 * Writes axis-aligned boxes and single quads into a VertexConsumer, four vertices per face, each
 * face with one outward normal. The public methods only pick which faces to emit and what texture
 * coordinates each face gets. They all funnel into two private emitters, quad for colour-only
 * faces and texturedQuad for faces that also carry UV, overlay and light. Coordinates are passed
 * through untouched, so callers choose the unit (for example 0..1 for one block). Everything is
 * transformed by the supplied pose, and nothing is buffered or kept between calls.
 */
package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Set;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

final class BlitzRenderBoxes {
    private BlitzRenderBoxes() {
    }

    /**
     * Emits all six faces in the fixed order NORTH, SOUTH, WEST, EAST, UP, DOWN with the same
     * vertices as renderBoxFaces. Each face sits on the matching bound with a unit normal along
     * that axis; for a 0..1 box, NORTH lies at z = minZ with normal (0, 0, -1). Only colour and
     * normal are set per vertex.
     */
    static void renderBox(PoseStack.Pose pose, VertexConsumer buffer, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int color) {
        quad(pose, buffer, minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ, 0.0F, 0.0F, -1.0F, color);
        quad(pose, buffer, maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ, 0.0F, 0.0F, 1.0F, color);
        quad(pose, buffer, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, -1.0F, 0.0F, 0.0F, color);
        quad(pose, buffer, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, 1.0F, 0.0F, 0.0F, color);
        quad(pose, buffer, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ, 0.0F, 1.0F, 0.0F, color);
        quad(pose, buffer, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ, 0.0F, -1.0F, 0.0F, color);
    }

    /**
     * Same vertices and normals as renderBox, but a face is emitted only if its Direction is in
     * faces. An empty set writes nothing. Set iteration order does not matter, because the checks
     * always run in the order NORTH, SOUTH, WEST, EAST, UP, DOWN.
     */
    static void renderBoxFaces(PoseStack.Pose pose, VertexConsumer buffer, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int color, Set<Direction> faces) {
        if (faces.contains(Direction.NORTH)) {
            quad(pose, buffer, minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ, 0.0F, 0.0F, -1.0F, color);
        }
        if (faces.contains(Direction.SOUTH)) {
            quad(pose, buffer, maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ, 0.0F, 0.0F, 1.0F, color);
        }
        if (faces.contains(Direction.WEST)) {
            quad(pose, buffer, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, -1.0F, 0.0F, 0.0F, color);
        }
        if (faces.contains(Direction.EAST)) {
            quad(pose, buffer, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, 1.0F, 0.0F, 0.0F, color);
        }
        if (faces.contains(Direction.UP)) {
            quad(pose, buffer, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ, 0.0F, 1.0F, 0.0F, color);
        }
        if (faces.contains(Direction.DOWN)) {
            quad(pose, buffer, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ, 0.0F, -1.0F, 0.0F, color);
        }
    }

    /**
     * Direction.values() has six distinct constants, so Set.of accepts them and every face is
     * drawn.
     */
    static void renderTexturedBox(PoseStack.Pose pose, VertexConsumer buffer, TextureAtlasSprite sprite, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int color, int packedLight, int packedOverlay) {
        renderTexturedBoxFaces(pose, buffer, sprite, minX, minY, minZ, maxX, maxY, maxZ, color, packedLight, packedOverlay, Set.of(Direction.values()));
    }

    /**
     * Reuses the box bounds as UV bounds, so the texture keeps a fixed scale instead of
     * stretching. A box spanning x 0.25..0.75 samples sprite.getU(0.25)..getU(0.75), the middle
     * half of the sprite, rather than the whole sprite.
     */
    static void renderTexturedBoxFaces(PoseStack.Pose pose, VertexConsumer buffer, TextureAtlasSprite sprite, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int color, int packedLight, int packedOverlay, Set<Direction> faces) {
        renderTexturedBoxFaces(pose, buffer, sprite, minX, minY, minZ, maxX, maxY, maxZ, minX, minY, minZ, maxX, maxY, maxZ, color, packedLight, packedOverlay, faces);
    }

    /**
     * Each UV bound goes through sprite.getU/getV, which scales it into the sprite's region of the
     * atlas. NORTH and SOUTH take U from the X bounds and V from Y, EAST and WEST take U from Z
     * and V from Y, and UP and DOWN take U from X and V from Z. On the side faces the bottom
     * vertices (minY) get uvMaxY and the top vertices get uvMinY, so V is inverted relative to Y.
     */
    static void renderTexturedBoxFaces(PoseStack.Pose pose, VertexConsumer buffer, TextureAtlasSprite sprite, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, float uvMinX, float uvMinY, float uvMinZ, float uvMaxX, float uvMaxY, float uvMaxZ, int color, int packedLight, int packedOverlay, Set<Direction> faces) {
        if (faces.contains(Direction.NORTH)) {
            texturedQuad(pose, buffer, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, minY, minZ, sprite.getU(uvMinX), sprite.getV(uvMaxY), sprite.getU(uvMinX), sprite.getV(uvMinY), sprite.getU(uvMaxX), sprite.getV(uvMinY), sprite.getU(uvMaxX), sprite.getV(uvMaxY), 0.0F, 0.0F, -1.0F, color, packedLight, packedOverlay);
        }
        if (faces.contains(Direction.SOUTH)) {
            // Unlike NORTH, the vertex at maxX gets uvMinX here, so the X-to-U mapping runs the
            // other way on this face.
            texturedQuad(pose, buffer, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, minX, minY, maxZ, sprite.getU(uvMinX), sprite.getV(uvMaxY), sprite.getU(uvMinX), sprite.getV(uvMinY), sprite.getU(uvMaxX), sprite.getV(uvMinY), sprite.getU(uvMaxX), sprite.getV(uvMaxY), 0.0F, 0.0F, 1.0F, color, packedLight, packedOverlay);
        }
        if (faces.contains(Direction.WEST)) {
            // U follows Z directly on WEST (maxZ gets uvMaxZ), while EAST below gives minZ uvMaxZ,
            // reversing the direction.
            texturedQuad(pose, buffer, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, minX, minY, minZ, sprite.getU(uvMaxZ), sprite.getV(uvMaxY), sprite.getU(uvMaxZ), sprite.getV(uvMinY), sprite.getU(uvMinZ), sprite.getV(uvMinY), sprite.getU(uvMinZ), sprite.getV(uvMaxY), -1.0F, 0.0F, 0.0F, color, packedLight, packedOverlay);
        }
        if (faces.contains(Direction.EAST)) {
            texturedQuad(pose, buffer, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxX, minY, maxZ, sprite.getU(uvMaxZ), sprite.getV(uvMaxY), sprite.getU(uvMaxZ), sprite.getV(uvMinY), sprite.getU(uvMinZ), sprite.getV(uvMinY), sprite.getU(uvMinZ), sprite.getV(uvMaxY), 1.0F, 0.0F, 0.0F, color, packedLight, packedOverlay);
        }
        if (faces.contains(Direction.UP)) {
            // UP and DOWN both map maxZ to uvMaxZ and minX to uvMinX; they differ only in height
            // and in the order the four vertices are listed.
            texturedQuad(pose, buffer, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, sprite.getU(uvMinX), sprite.getV(uvMaxZ), sprite.getU(uvMaxX), sprite.getV(uvMaxZ), sprite.getU(uvMaxX), sprite.getV(uvMinZ), sprite.getU(uvMinX), sprite.getV(uvMinZ), 0.0F, 1.0F, 0.0F, color, packedLight, packedOverlay);
        }
        if (faces.contains(Direction.DOWN)) {
            texturedQuad(pose, buffer, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, sprite.getU(uvMinX), sprite.getV(uvMinZ), sprite.getU(uvMaxX), sprite.getV(uvMinZ), sprite.getU(uvMaxX), sprite.getV(uvMaxZ), sprite.getU(uvMinX), sprite.getV(uvMaxZ), 0.0F, -1.0F, 0.0F, color, packedLight, packedOverlay);
        }
    }

    /**
     * Fixes the UVs at 0..1 on every axis, so each face covers the full texture range whatever the
     * box size: a 0.25-wide face still receives U 0 to 1.
     */
    static void renderUnitTexturedFaces(PoseStack.Pose pose, VertexConsumer buffer, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int color, int packedLight, int packedOverlay, Set<Direction> faces) {
        renderUnitTexturedFaces(pose, buffer, minX, minY, minZ, maxX, maxY, maxZ, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, color, packedLight, packedOverlay, faces);
    }

    /**
     * Same vertex and UV layout as the sprite version above, but the UVs are written raw with no
     * sprite mapping. They must already be in the texture space the buffer samples, and the two
     * variants can be swapped without changing how faces are oriented.
     */
    static void renderUnitTexturedFaces(PoseStack.Pose pose, VertexConsumer buffer, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, float uvMinX, float uvMinY, float uvMinZ, float uvMaxX, float uvMaxY, float uvMaxZ, int color, int packedLight, int packedOverlay, Set<Direction> faces) {
        if (faces.contains(Direction.NORTH)) {
            texturedQuad(pose, buffer, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, minY, minZ, uvMinX, uvMaxY, uvMinX, uvMinY, uvMaxX, uvMinY, uvMaxX, uvMaxY, 0.0F, 0.0F, -1.0F, color, packedLight, packedOverlay);
        }
        if (faces.contains(Direction.SOUTH)) {
            texturedQuad(pose, buffer, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, minX, minY, maxZ, uvMinX, uvMaxY, uvMinX, uvMinY, uvMaxX, uvMinY, uvMaxX, uvMaxY, 0.0F, 0.0F, 1.0F, color, packedLight, packedOverlay);
        }
        if (faces.contains(Direction.WEST)) {
            texturedQuad(pose, buffer, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, minX, minY, minZ, uvMaxZ, uvMaxY, uvMaxZ, uvMinY, uvMinZ, uvMinY, uvMinZ, uvMaxY, -1.0F, 0.0F, 0.0F, color, packedLight, packedOverlay);
        }
        if (faces.contains(Direction.EAST)) {
            texturedQuad(pose, buffer, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxX, minY, maxZ, uvMaxZ, uvMaxY, uvMaxZ, uvMinY, uvMinZ, uvMinY, uvMinZ, uvMaxY, 1.0F, 0.0F, 0.0F, color, packedLight, packedOverlay);
        }
        if (faces.contains(Direction.UP)) {
            texturedQuad(pose, buffer, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, uvMinX, uvMaxZ, uvMaxX, uvMaxZ, uvMaxX, uvMinZ, uvMinX, uvMinZ, 0.0F, 1.0F, 0.0F, color, packedLight, packedOverlay);
        }
        if (faces.contains(Direction.DOWN)) {
            texturedQuad(pose, buffer, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, uvMinX, uvMinZ, uvMaxX, uvMinZ, uvMaxX, uvMaxZ, uvMinX, uvMaxZ, 0.0F, -1.0F, 0.0F, color, packedLight, packedOverlay);
        }
    }

    /**
     * Emits one textured quad parallel to the front face of a unit block, frontInset deep from
     * that face, spanning minX..maxX across and minY..maxY up. The UVs are given directly and, as
     * in the box methods, inverted in V.
     */
    static void renderFrontUnitTexturedQuad(PoseStack.Pose pose, VertexConsumer buffer, Direction facing, float minX, float minY, float maxX, float maxY, float frontInset, float uvMinX, float uvMinY, float uvMaxX, float uvMaxY, int color, int packedLight, int packedOverlay) {
        // 1/2048 of a block moves the quad outward, toward the front face, so it does not lie
        // exactly on a surface placed at the inset depth.
        float nudge = 1.0F / 2048.0F;
        float u1 = uvMinX;
        float v1 = uvMaxY;
        float u2 = uvMinX;
        float v2 = uvMinY;
        float u3 = uvMaxX;
        float v3 = uvMinY;
        float u4 = uvMaxX;
        float v4 = uvMaxY;
        // Each case is the NORTH quad rotated about the block's vertical centre line. SOUTH maps
        // (x, z) to (1 - x, 1 - z), EAST to (1 - z, x) and WEST to (z, 1 - x), so the nudge always
        // points out of the front. NORTH, UP and DOWN all take the default NORTH placement.
        switch (facing) {
            // With frontInset 0.0625 the quad sits at z = 1 - 0.0625 + 0.00049 ≈ 0.9380, just
            // outside the inset plane at 0.9375.
            case SOUTH -> texturedQuad(pose, buffer, 1.0F - minX, minY, 1.0F - frontInset + nudge, 1.0F - minX, maxY, 1.0F - frontInset + nudge, 1.0F - maxX, maxY, 1.0F - frontInset + nudge, 1.0F - maxX, minY, 1.0F - frontInset + nudge, u1, v1, u2, v2, u3, v3, u4, v4, 0.0F, 0.0F, 1.0F, color, packedLight, packedOverlay);
            case EAST -> texturedQuad(pose, buffer, 1.0F - frontInset + nudge, minY, minX, 1.0F - frontInset + nudge, maxY, minX, 1.0F - frontInset + nudge, maxY, maxX, 1.0F - frontInset + nudge, minY, maxX, u1, v1, u2, v2, u3, v3, u4, v4, 1.0F, 0.0F, 0.0F, color, packedLight, packedOverlay);
            case WEST -> texturedQuad(pose, buffer, frontInset - nudge, minY, 1.0F - minX, frontInset - nudge, maxY, 1.0F - minX, frontInset - nudge, maxY, 1.0F - maxX, frontInset - nudge, minY, 1.0F - maxX, u1, v1, u2, v2, u3, v3, u4, v4, -1.0F, 0.0F, 0.0F, color, packedLight, packedOverlay);
            default -> texturedQuad(pose, buffer, minX, minY, frontInset - nudge, minX, maxY, frontInset - nudge, maxX, maxY, frontInset - nudge, maxX, minY, frontInset - nudge, u1, v1, u2, v2, u3, v3, u4, v4, 0.0F, 0.0F, -1.0F, color, packedLight, packedOverlay);
        }
    }

    /**
     * Writes only position, colour and normal for each vertex. The normal is passed with the pose
     * so it is transformed alongside the positions. The vertex order given by the caller sets the
     * winding.
     */
    private static void quad(PoseStack.Pose pose, VertexConsumer buffer, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float normalX, float normalY, float normalZ, int color) {
        buffer.addVertex(pose, x1, y1, z1).setColor(color).setNormal(pose, normalX, normalY, normalZ);
        buffer.addVertex(pose, x2, y2, z2).setColor(color).setNormal(pose, normalX, normalY, normalZ);
        buffer.addVertex(pose, x3, y3, z3).setColor(color).setNormal(pose, normalX, normalY, normalZ);
        buffer.addVertex(pose, x4, y4, z4).setColor(color).setNormal(pose, normalX, normalY, normalZ);
    }

    /**
     * Every vertex shares colour, overlay, light and normal, and only position and UV vary. The
     * caller's vertex order pairs each corner with its UV, so swapping corners without swapping
     * UVs distorts the texture.
     */
    private static void texturedQuad(PoseStack.Pose pose, VertexConsumer buffer, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4, float normalX, float normalY, float normalZ, int color, int packedLight, int packedOverlay) {
        buffer.addVertex(pose, x1, y1, z1).setColor(color).setUv(u1, v1).setOverlay(packedOverlay).setLight(packedLight).setNormal(pose, normalX, normalY, normalZ);
        buffer.addVertex(pose, x2, y2, z2).setColor(color).setUv(u2, v2).setOverlay(packedOverlay).setLight(packedLight).setNormal(pose, normalX, normalY, normalZ);
        buffer.addVertex(pose, x3, y3, z3).setColor(color).setUv(u3, v3).setOverlay(packedOverlay).setLight(packedLight).setNormal(pose, normalX, normalY, normalZ);
        buffer.addVertex(pose, x4, y4, z4).setColor(color).setUv(u4, v4).setOverlay(packedOverlay).setLight(packedLight).setNormal(pose, normalX, normalY, normalZ);
    }
}
