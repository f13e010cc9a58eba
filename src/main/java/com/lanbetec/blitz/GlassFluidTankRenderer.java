/*
 * Draws a connected group of glass fluid tanks as one piece, using the single block entity that
 * reports itself as the group's render origin. That entity collects the group, draws glass on each
 * exposed side, and then draws the fluid inside. Shell faces are projected onto a 2D grid per
 * direction, so each cell's side and corner neighbours pick one of 47 connected textures. Each
 * quad is pushed slightly outward and stretched toward in-group neighbours to hide seams. Fluid
 * comes from the network stack when present and otherwise from block-state properties. It is drawn
 * as one box for a solid cuboid group, and otherwise layer by layer from the bottom up, with all
 * coordinates relative to the origin block.
 */
package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Runs for every tank block entity, but only the group origin does any drawing, so each group is
 * drawn once.
 */
public class GlassFluidTankRenderer implements BlockEntityRenderer<GlassFluidTankBlockEntity> {
    private static final int WATER_COLOR = 0xCC3F76E4;
    private static final int LAVA_COLOR = 0xD8FFFFFF;
    private static final int SHELL_COLOR = 0xFFFFFFFF;
    private static final ResourceLocation WATER_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "block/water_still");
    private static final ResourceLocation LAVA_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "block/lava_still");
    /**
     * Connected-glass textures indexed 0 to 46; every index selectTileIndex can return falls in
     * this range.
     */
    private static final ResourceLocation[] CTM_TEXTURES = new ResourceLocation[47];
    /**
     * Tile for each 4-bit mask of missing side neighbours (left 1, bottom 2, right 4, top 8), used
     * when the diagonals do not change the tile; entry 15 is the tile for a cell with no side
     * neighbours.
     */
    private static final int[] EDGE_MASK_TO_TILE = new int[] {26, 6, 18, 16, 19, 24, 17, 36, 7, 4, 2, 1, 5, 12, 3, 0};
    /**
     * 1/1024 of a block: fluid boxes are inset by this and shell quads pushed outward by it, so
     * the glass stays just outside both the fluid and the block boundary.
     */
    private static final float SHELL_EPSILON = 0.0009765625F;
    /**
     * Amount each shell quad is stretched toward an in-group neighbour, so adjacent quads overlap
     * instead of meeting edge to edge.
     */
    private static final float SHELL_JOIN_OVERLAP = 0.0078125F;
    /**
     * Fraction cut from the texture range on each side that joins another tank in the group.
     */
    private static final float CONNECTED_UV_INSET = 0.125F;

    static {
        // Texture i is the file whose name ends in that index, so tile numbers map directly to
        // array slots.
        for (int i = 0; i < CTM_TEXTURES.length; i++) {
            CTM_TEXTURES[i] = ResourceLocation.fromNamespaceAndPath(
                    "blitz",
                    "textures/block/full_ctm_glass_tank/glass_fluid_tank_" + i + ".png"
            );
        }
    }

    public GlassFluidTankRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(
            GlassFluidTankBlockEntity blockEntity,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Non-origin tanks return here because their blocks are already covered by the origin's
        // shell and fluid pass.
        if (!blockEntity.isNetworkRenderOrigin()) {
            return;
        }

        List<GlassFluidTankBlockEntity> group = blockEntity.collectConnectedTanks();
        if (group.isEmpty()) {
            return;
        }

        BlockPos origin = blockEntity.getBlockPos();
        // Position set used for fast membership checks while building the shell.
        Set<BlockPos> positions = group.stream().map(BlockEntity::getBlockPos).collect(java.util.stream.Collectors.toCollection(HashSet::new));

        // The shell is drawn before any fluid check, so an empty group still shows its glass.
        renderShell(blockEntity.getLevel(), positions, origin, poseStack, bufferSource, packedLight, packedOverlay);

        FluidStack fluid = blockEntity.getNetworkFluid();
        // With no network fluid, the first non-empty STORED_FLUID block-state value in the group
        // decides the look; any network fluid other than lava is shown as water.
        GlassFluidTankBlock.StoredFluid visualFluid = fluid.isEmpty()
                ? getVisualFluid(group)
                : (fluid.is(Fluids.LAVA) ? GlassFluidTankBlock.StoredFluid.LAVA : GlassFluidTankBlock.StoredFluid.WATER);

        if (visualFluid == GlassFluidTankBlock.StoredFluid.EMPTY) {
            return;
        }

        // The fill ratio comes from the same source as the fluid choice: block-state fill levels
        // when the stack is empty, otherwise the network fraction.
        float ratio = fluid.isEmpty() ? getVisualFillFraction(group) : blockEntity.getNetworkFillFraction();
        if (ratio <= 0.0F) {
            return;
        }

        TextureAtlasSprite fluidSprite = sprite(visualFluid == GlassFluidTankBlock.StoredFluid.LAVA ? LAVA_TEXTURE : WATER_TEXTURE);
        // Wrapping remaps the 0..1 UVs used by renderFluid into the sprite's region of the block
        // atlas.
        VertexConsumer translucentBuffer = fluidSprite.wrap(bufferSource.getBuffer(RenderType.entityTranslucentCull(TextureAtlas.LOCATION_BLOCKS)));

        renderFluid(
                blockEntity.getLevel(),
                group,
                origin,
                poseStack,
                translucentBuffer,
                packedLight,
                packedOverlay,
                fluid,
                visualFluid,
                ratio
        );
    }

    @Override
    public boolean shouldRenderOffScreen(GlassFluidTankBlockEntity blockEntity) {
        return true;
    }

    public int getViewDistance() {
        return 256;
    }

    @Override
    public AABB getRenderBoundingBox(GlassFluidTankBlockEntity blockEntity) {
        // The box must enclose the whole group because the origin draws every block of it;
        // otherwise the group would be culled when the origin block itself is off-screen.
        List<GlassFluidTankBlockEntity> group = blockEntity.collectConnectedTanks();
        if (group.isEmpty()) {
            return BlockEntityRenderer.super.getRenderBoundingBox(blockEntity);
        }

        Set<BlockPos> positions = group.stream().map(BlockEntity::getBlockPos).collect(java.util.stream.Collectors.toCollection(HashSet::new));
        Bounds bounds = bounds(positions);
        // Example: a group spanning x 0..2 and y 0..1 at z 0 gives a box from (0,0,0) to (3,2,1),
        // grown by 0.125 on every side so the pushed-out and stretched shell quads stay inside it.
        return AABB.encapsulatingFullBlocks(
                new BlockPos(bounds.minX(), bounds.minY(), bounds.minZ()),
                new BlockPos(bounds.maxX(), bounds.maxY(), bounds.maxZ())
        ).inflate(0.125D);
    }

    private static TextureAtlasSprite sprite(ResourceLocation location) {
        return Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(location);
    }

    private static void renderFluid(
            Level level,
            List<GlassFluidTankBlockEntity> group,
            BlockPos origin,
            PoseStack poseStack,
            VertexConsumer buffer,
            int packedLight,
            int packedOverlay,
            FluidStack fluid,
            GlassFluidTankBlock.StoredFluid visualFluid,
            float ratio
    ) {
        int color = visualFluid == GlassFluidTankBlock.StoredFluid.LAVA ? LAVA_COLOR : WATER_COLOR;
        // Every tank is counted at the first tank's single capacity, so the group capacity is
        // simply size times that value.
        int tankCapacity = group.get(0).getSingleTankCapacity();
        int capacity = group.size() * tankCapacity;
        // Example: ratio 0.5 over three tanks of 1000 gives 1500 units to distribute.
        float totalAmount = ratio * capacity;
        Set<BlockPos> positions = group.stream().map(BlockEntity::getBlockPos).collect(java.util.stream.Collectors.toCollection(HashSet::new));
        Bounds bounds = bounds(positions);

        // A solid box with no foreign tank touching it is drawn as one cuboid; an adjacent tank
        // from another group forces the per-block path, which hides faces touching it.
        if (isFullCuboid(positions, bounds) && !hasExternalAdjacentTank(level, positions)) {
            renderFluidCuboid(origin, poseStack, buffer, packedLight, packedOverlay, color, totalAmount, tankCapacity, bounds);
            return;
        }

        // Fluid fills layers from the lowest Y upward, each layer taking up to its own capacity
        // before the next one receives anything.
        float remaining = totalAmount;
        Map<Integer, List<GlassFluidTankBlockEntity>> byLayer = group.stream().collect(java.util.stream.Collectors.groupingBy(tank -> tank.getBlockPos().getY()));
        List<Integer> layers = new ArrayList<>(byLayer.keySet());
        layers.sort(Comparator.naturalOrder());

        float epsilon = SHELL_EPSILON;
        int minY = group.stream().mapToInt(tank -> tank.getBlockPos().getY()).min().orElse(origin.getY());
        for (Integer layerY : layers) {
            List<GlassFluidTankBlockEntity> layer = byLayer.get(layerY);
            int layerCapacity = layer.size() * tankCapacity;
            // Example: tanks at y 0 (two) and y 1 (one), 1500 units at 1000 each: layer 0 takes
            // 1500 of 2000 (fill 0.75), remaining drops to 0, and the loop breaks at layer 1.
            float layerAmount = Math.min(remaining, layerCapacity);
            if (layerAmount <= 0.0F) {
                break;
            }

            // The layer's amount is spread evenly, so every tank in one layer shows the same
            // height.
            float layerFill = Math.min(1.0F, layerAmount / layerCapacity);
            // Sorting by packed position gives a stable draw order from frame to frame.
            for (GlassFluidTankBlockEntity tank : layer.stream().sorted(Comparator.comparingLong(t -> t.getBlockPos().asLong())).toList()) {
                BlockPos pos = tank.getBlockPos();
                // Every side is inset by the epsilon, so the fluid never touches the shell quads
                // pushed outward by the same amount.
                float x1 = pos.getX() - origin.getX() + epsilon;
                float y1 = pos.getY() - origin.getY() + epsilon;
                float z1 = pos.getZ() - origin.getZ() + epsilon;
                float x2 = pos.getX() - origin.getX() + 1.0F - epsilon;
                float y2 = pos.getY() - origin.getY() + layerFill - epsilon;
                float z2 = pos.getZ() - origin.getZ() + 1.0F - epsilon;

                // A very small fill can put the top at or below the inset bottom; nothing is drawn
                // then.
                if (y2 <= y1) {
                    continue;
                }

                // All six faces start visible and are removed where they would sit against another
                // tank.
                Set<Direction> faces = new HashSet<>(Set.of(Direction.values()));
                for (Direction direction : Direction.Plane.HORIZONTAL) {
                    // Horizontal faces are hidden against any tank block, even one outside this
                    // group.
                    if (containsTank(group, pos.relative(direction)) || isTankBlock(level, pos.relative(direction))) {
                        faces.remove(direction);
                    }
                }
                // Down faces are hidden only above another group member, so the group's lowest
                // layer always shows its underside.
                if (containsTank(group, pos.below()) && pos.getY() > minY) {
                    faces.remove(Direction.DOWN);
                }
                // The top face is hidden only when the layer is completely full and a tank sits
                // above; a partly filled layer always shows its surface.
                if (layerFill >= 1.0F && (containsTank(group, pos.above()) || isTankBlock(level, pos.above()))) {
                    faces.remove(Direction.UP);
                }

                BlitzRenderBoxes.renderUnitTexturedFaces(
                        poseStack.last(),
                        buffer,
                        x1,
                        y1,
                        z1,
                        x2,
                        y2,
                        z2,
                        0.0F,
                        0.0F,
                        0.0F,
                        1.0F,
                        1.0F,
                        1.0F,
                        color,
                        packedLight,
                        packedOverlay,
                        faces
                );
            }

            // Subtracting what this layer took leaves the amount for the next layer up.
            remaining -= layerAmount;
        }
    }

    private static void renderShell(
            Level level,
            Set<BlockPos> positions,
            BlockPos origin,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Each direction is handled separately with its own occupancy grid, so UP and DOWN cells
        // never see each other even though they share a projection.
        for (Direction face : Direction.values()) {
            List<FaceCell> cells = collectFaceCells(level, positions, face);
            if (cells.isEmpty()) {
                continue;
            }

            // Grid cells of all exposed faces in this direction; each cell's tile depends on which
            // neighbouring cells are present.
            Set<GridCell> occupied = cells.stream().map(FaceCell::grid).collect(java.util.stream.Collectors.toCollection(HashSet::new));
            for (FaceCell cell : cells) {
                int tileIndex = selectTileIndex(occupied, cell.grid());
                // Each tile is a separate texture, so the buffer is requested per cell from that
                // tile's render type.
                VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(CTM_TEXTURES[tileIndex]));
                renderFaceCell(poseStack, buffer, positions, origin, face, cell.blockPos(), packedLight, packedOverlay);
            }
        }
    }

    /**
     * Returns the group cells whose face in the given direction is exposed, each paired with its
     * 2D grid coordinate for tile selection.
     */
    private static List<FaceCell> collectFaceCells(Level level, Set<BlockPos> positions, Direction face) {
        List<FaceCell> cells = new ArrayList<>();
        for (BlockPos pos : positions) {
            BlockPos adjacent = pos.relative(face);
            // A face against another group member is interior and gets no glass.
            if (positions.contains(adjacent)) {
                continue;
            }
            // A top face under a tank from another group is skipped as well.
            if (face == Direction.UP && isTankBlock(level, adjacent)) {
                continue;
            }
            // A bottom face resting on a block whose top is sturdy is hidden by that block and
            // skipped; with no level this check is skipped and the face is kept.
            if (face == Direction.DOWN && level != null && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
                continue;
            }

            // Projects the face onto (u, v), with v as height for side faces; SOUTH and EAST
            // negate u, so it runs in the opposite world direction from NORTH and WEST. For UP and
            // DOWN, v is negated Z, so north is the positive v side.
            GridCell cell = switch (face) {
                case NORTH -> new GridCell(pos.getX(), pos.getY());
                case SOUTH -> new GridCell(-pos.getX(), pos.getY());
                case WEST -> new GridCell(pos.getZ(), pos.getY());
                case EAST -> new GridCell(-pos.getZ(), pos.getY());
                case UP, DOWN -> new GridCell(pos.getX(), -pos.getZ());
            };

            cells.add(new FaceCell(pos, cell));
        }
        return cells;
    }

    /**
     * Picks a connected-texture tile from the four side neighbours and, for some masks, the
     * diagonal neighbours in the face grid.
     */
    private static int selectTileIndex(Set<GridCell> occupied, GridCell cell) {
        boolean top = occupied.contains(new GridCell(cell.u(), cell.v() + 1));
        boolean right = occupied.contains(new GridCell(cell.u() + 1, cell.v()));
        boolean bottom = occupied.contains(new GridCell(cell.u(), cell.v() - 1));
        boolean left = occupied.contains(new GridCell(cell.u() - 1, cell.v()));
        boolean topLeft = occupied.contains(new GridCell(cell.u() - 1, cell.v() + 1));
        boolean topRight = occupied.contains(new GridCell(cell.u() + 1, cell.v() + 1));
        boolean bottomLeft = occupied.contains(new GridCell(cell.u() - 1, cell.v() - 1));
        boolean bottomRight = occupied.contains(new GridCell(cell.u() + 1, cell.v() - 1));

        // Each bit marks a missing side neighbour, so 0 means fully surrounded and 15 means
        // isolated.
        int mask = 0;
        if (!left) mask |= 1;
        if (!bottom) mask |= 2;
        if (!right) mask |= 4;
        if (!top) mask |= 8;

        // Example: a cell with neighbours only to the right and above gives mask 1|2 = 3, then
        // tile 37 if the top-right cell exists, else 16; mask 0 always gives tile 26 whatever the
        // diagonals are.
        return switch (mask) {
            case 0 -> EDGE_MASK_TO_TILE[0];
            // With only the left side open, the right-hand diagonals decide the tile: both present
            // 25, only bottom-right 28, only top-right 30, neither 6.
            case 1 -> topRight && bottomRight ? 25 : (!topRight && bottomRight ? 28 : (topRight ? 30 : 6));
            case 2 -> topLeft && topRight ? 38 : (!topLeft && topRight ? 40 : (topLeft ? 42 : 18));
            case 3 -> topRight ? 37 : 16;
            case 4 -> topLeft && bottomLeft ? 27 : (!topLeft && bottomLeft ? 43 : (topLeft ? 41 : 19));
            case 6 -> topLeft ? 39 : 17;
            case 8 -> bottomLeft && bottomRight ? 14 : (!bottomLeft && bottomRight ? 31 : (bottomLeft ? 29 : 7));
            case 9 -> bottomRight ? 13 : 4;
            case 12 -> bottomLeft ? 15 : 5;
            default -> EDGE_MASK_TO_TILE[mask];
        };
    }

    /**
     * Draws the whole fluid volume of a solid cuboid group as one box with all six faces, height
     * set by the amount per horizontal layer.
     */
    private static void renderFluidCuboid(
            BlockPos origin,
            PoseStack poseStack,
            VertexConsumer buffer,
            int packedLight,
            int packedOverlay,
            int color,
            float totalAmount,
            int tankCapacity,
            Bounds bounds
    ) {
        float epsilon = SHELL_EPSILON;
        int width = bounds.maxX() - bounds.minX() + 1;
        int depth = bounds.maxZ() - bounds.minZ() + 1;
        int height = bounds.maxY() - bounds.minY() + 1;
        // Example: a 2 by 2 footprint, 3 high, 1000 per tank and 6000 units gives 6000 / 4000 =
        // 1.5 blocks, capped at the group height of 3.
        float fluidHeight = Math.min(height, totalAmount / (tankCapacity * width * depth));
        if (fluidHeight <= 0.0F) {
            return;
        }

        float x1 = bounds.minX() - origin.getX() + epsilon;
        float y1 = bounds.minY() - origin.getY() + epsilon;
        float z1 = bounds.minZ() - origin.getZ() + epsilon;
        float x2 = bounds.maxX() - origin.getX() + 1.0F - epsilon;
        // Because y1 already includes the epsilon, the top lands exactly at the base of the group
        // plus the fluid height.
        float y2 = y1 + fluidHeight - epsilon;
        float z2 = bounds.maxZ() - origin.getZ() + 1.0F - epsilon;

        if (y2 <= y1) {
            return;
        }

        BlitzRenderBoxes.renderUnitTexturedFaces(
                poseStack.last(),
                buffer,
                x1,
                y1,
                z1,
                x2,
                y2,
                z2,
                0.0F,
                0.0F,
                0.0F,
                1.0F,
                1.0F,
                1.0F,
                color,
                packedLight,
                packedOverlay,
                Set.of(Direction.values())
        );
    }

    /**
     * Inclusive block-coordinate extremes of the set; an empty set yields all zeros.
     */
    private static Bounds bounds(Set<BlockPos> positions) {
        int minX = positions.stream().mapToInt(Vec3i::getX).min().orElse(0);
        int minY = positions.stream().mapToInt(Vec3i::getY).min().orElse(0);
        int minZ = positions.stream().mapToInt(Vec3i::getZ).min().orElse(0);
        int maxX = positions.stream().mapToInt(Vec3i::getX).max().orElse(0);
        int maxY = positions.stream().mapToInt(Vec3i::getY).max().orElse(0);
        int maxZ = positions.stream().mapToInt(Vec3i::getZ).max().orElse(0);
        return new Bounds(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Positions are distinct and lie inside their own bounds, so the count equals the box volume
     * only when every cell is filled; an L of three blocks in a 2 by 2 box gives 3 against 4.
     */
    private static boolean isFullCuboid(Set<BlockPos> positions, Bounds bounds) {
        int expected = (bounds.maxX() - bounds.minX() + 1)
                * (bounds.maxY() - bounds.minY() + 1)
                * (bounds.maxZ() - bounds.minZ() + 1);
        return expected == positions.size();
    }

    /**
     * True when any block beside the group, in any of the six directions, is a tank block not in
     * the group; false with no level.
     */
    private static boolean hasExternalAdjacentTank(Level level, Set<BlockPos> positions) {
        if (level == null) {
            return false;
        }

        for (BlockPos pos : positions) {
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                if (!positions.contains(next) && isTankBlock(level, next)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With no level loaded this reports no tank, so checks that depend on it leave faces visible.
     */
    private static boolean isTankBlock(Level level, BlockPos pos) {
        return level != null && level.getBlockState(pos).is(BlitzMod.GLASS_FLUID_TANK.get());
    }

    /**
     * Builds one flat shell quad for a block's exposed face, offset just outside the block and
     * widened toward in-group neighbours, using the texture range trimmed on joined sides.
     */
    private static void renderFaceCell(
            PoseStack poseStack,
            VertexConsumer buffer,
            Set<BlockPos> positions,
            BlockPos origin,
            Direction face,
            BlockPos pos,
            int packedLight,
            int packedOverlay
    ) {
        // Neighbour flags use only the group's positions, so tanks of other groups do not widen or
        // trim this quad.
        boolean west = positions.contains(pos.west());
        boolean east = positions.contains(pos.east());
        boolean down = positions.contains(pos.below());
        boolean up = positions.contains(pos.above());
        boolean north = positions.contains(pos.north());
        boolean south = positions.contains(pos.south());

        // Each side of the U range is trimmed by the inset when the neighbour that side's switch
        // arm checks is a group member.
        float uvMinX = switch (face) {
            case NORTH -> west ? CONNECTED_UV_INSET : 0.0F;
            case SOUTH -> east ? CONNECTED_UV_INSET : 0.0F;
            case EAST -> west ? CONNECTED_UV_INSET : 0.0F;
            case WEST -> west ? CONNECTED_UV_INSET : 0.0F;
            case UP -> west ? CONNECTED_UV_INSET : 0.0F;
            case DOWN -> west ? CONNECTED_UV_INSET : 0.0F;
        };
        float uvMaxX = switch (face) {
            case NORTH -> east ? 1.0F - CONNECTED_UV_INSET : 1.0F;
            case SOUTH -> west ? 1.0F - CONNECTED_UV_INSET : 1.0F;
            case EAST -> east ? 1.0F - CONNECTED_UV_INSET : 1.0F;
            case WEST -> east ? 1.0F - CONNECTED_UV_INSET : 1.0F;
            case UP -> east ? 1.0F - CONNECTED_UV_INSET : 1.0F;
            case DOWN -> east ? 1.0F - CONNECTED_UV_INSET : 1.0F;
        };
        // The V range is trimmed at the top when a member sits above and at the bottom when one
        // sits below, for every face.
        float uvMinY = up ? CONNECTED_UV_INSET : 0.0F;
        float uvMaxY = down ? 1.0F - CONNECTED_UV_INSET : 1.0F;
        float uvMinZ = switch (face) {
            case NORTH -> north ? CONNECTED_UV_INSET : 0.0F;
            case SOUTH -> north ? CONNECTED_UV_INSET : 0.0F;
            case EAST -> south ? CONNECTED_UV_INSET : 0.0F;
            case WEST -> north ? CONNECTED_UV_INSET : 0.0F;
            case UP -> north ? CONNECTED_UV_INSET : 0.0F;
            case DOWN -> north ? CONNECTED_UV_INSET : 0.0F;
        };
        float uvMaxZ = switch (face) {
            case NORTH -> south ? 1.0F - CONNECTED_UV_INSET : 1.0F;
            case SOUTH -> south ? 1.0F - CONNECTED_UV_INSET : 1.0F;
            case EAST -> north ? 1.0F - CONNECTED_UV_INSET : 1.0F;
            case WEST -> south ? 1.0F - CONNECTED_UV_INSET : 1.0F;
            case UP -> south ? 1.0F - CONNECTED_UV_INSET : 1.0F;
            case DOWN -> south ? 1.0F - CONNECTED_UV_INSET : 1.0F;
        };

        float minX;
        float maxX;
        float minY;
        float maxY;
        float minZ;
        float maxZ;
        // For each face the fixed axis is set to the block boundary plus or minus SHELL_EPSILON,
        // and the other two axes span the full block, stretched by SHELL_JOIN_OVERLAP toward
        // in-group neighbours.
        switch (face) {
            case NORTH -> {
                minX = pos.getX() - origin.getX();
                maxX = minX + 1.0F;
                minY = pos.getY() - origin.getY();
                maxY = minY + 1.0F;
                // A zero-thickness quad just north of the block's north boundary; maxZ equals
                // minZ.
                minZ = pos.getZ() - origin.getZ() - SHELL_EPSILON;
                maxZ = minZ;
                // Widening toward joined neighbours makes adjacent quads overlap by 1/128 of a
                // block on each side of the seam.
                if (west) minX -= SHELL_JOIN_OVERLAP;
                if (east) maxX += SHELL_JOIN_OVERLAP;
                if (down) minY -= SHELL_JOIN_OVERLAP;
                if (up) maxY += SHELL_JOIN_OVERLAP;
            }
            case SOUTH -> {
                minX = pos.getX() - origin.getX();
                maxX = minX + 1.0F;
                minY = pos.getY() - origin.getY();
                maxY = minY + 1.0F;
                minZ = pos.getZ() - origin.getZ() + 1.0F + SHELL_EPSILON;
                maxZ = minZ;
                if (west) minX -= SHELL_JOIN_OVERLAP;
                if (east) maxX += SHELL_JOIN_OVERLAP;
                if (down) minY -= SHELL_JOIN_OVERLAP;
                if (up) maxY += SHELL_JOIN_OVERLAP;
            }
            case WEST -> {
                minX = pos.getX() - origin.getX() - SHELL_EPSILON;
                maxX = minX;
                minY = pos.getY() - origin.getY();
                maxY = minY + 1.0F;
                minZ = pos.getZ() - origin.getZ();
                maxZ = minZ + 1.0F;
                if (north) minZ -= SHELL_JOIN_OVERLAP;
                if (south) maxZ += SHELL_JOIN_OVERLAP;
                if (down) minY -= SHELL_JOIN_OVERLAP;
                if (up) maxY += SHELL_JOIN_OVERLAP;
            }
            case EAST -> {
                minX = pos.getX() - origin.getX() + 1.0F + SHELL_EPSILON;
                maxX = minX;
                minY = pos.getY() - origin.getY();
                maxY = minY + 1.0F;
                minZ = pos.getZ() - origin.getZ();
                maxZ = minZ + 1.0F;
                if (north) minZ -= SHELL_JOIN_OVERLAP;
                if (south) maxZ += SHELL_JOIN_OVERLAP;
                if (down) minY -= SHELL_JOIN_OVERLAP;
                if (up) maxY += SHELL_JOIN_OVERLAP;
            }
            case DOWN -> {
                minX = pos.getX() - origin.getX();
                maxX = minX + 1.0F;
                minY = pos.getY() - origin.getY() - SHELL_EPSILON;
                maxY = minY;
                minZ = pos.getZ() - origin.getZ();
                maxZ = minZ + 1.0F;
                if (west) minX -= SHELL_JOIN_OVERLAP;
                if (east) maxX += SHELL_JOIN_OVERLAP;
                if (north) minZ -= SHELL_JOIN_OVERLAP;
                if (south) maxZ += SHELL_JOIN_OVERLAP;
            }
            case UP -> {
                minX = pos.getX() - origin.getX();
                maxX = minX + 1.0F;
                minY = pos.getY() - origin.getY() + 1.0F + SHELL_EPSILON;
                maxY = minY;
                minZ = pos.getZ() - origin.getZ();
                maxZ = minZ + 1.0F;
                if (west) minX -= SHELL_JOIN_OVERLAP;
                if (east) maxX += SHELL_JOIN_OVERLAP;
                if (north) minZ -= SHELL_JOIN_OVERLAP;
                if (south) maxZ += SHELL_JOIN_OVERLAP;
            }
            default -> throw new IllegalStateException("Unexpected face " + face);
        }

        BlitzRenderBoxes.renderUnitTexturedFaces(
                poseStack.last(),
                buffer,
                minX,
                minY,
                minZ,
                maxX,
                maxY,
                maxZ,
                uvMinX,
                uvMinY,
                uvMinZ,
                uvMaxX,
                uvMaxY,
                uvMaxZ,
                SHELL_COLOR,
                packedLight,
                packedOverlay,
                Set.of(face)
        );
    }

    /**
     * Returns the first non-empty STORED_FLUID value in group order, or EMPTY if no tank has one
     * or the property is absent.
     */
    private static GlassFluidTankBlock.StoredFluid getVisualFluid(List<GlassFluidTankBlockEntity> group) {
        for (GlassFluidTankBlockEntity tank : group) {
            if (tank.getBlockState().hasProperty(GlassFluidTankBlock.STORED_FLUID)) {
                GlassFluidTankBlock.StoredFluid storedFluid = tank.getBlockState().getValue(GlassFluidTankBlock.STORED_FLUID);
                if (storedFluid != GlassFluidTankBlock.StoredFluid.EMPTY) {
                    return storedFluid;
                }
            }
        }
        return GlassFluidTankBlock.StoredFluid.EMPTY;
    }

    /**
     * Averages the FILL_LEVEL block-state values across the group, treating 6 per tank as full;
     * tanks without the property count as 0.
     */
    private static float getVisualFillFraction(List<GlassFluidTankBlockEntity> group) {
        if (group.isEmpty()) {
            return 0.0F;
        }
        int totalLevel = 0;
        for (GlassFluidTankBlockEntity tank : group) {
            if (tank.getBlockState().hasProperty(GlassFluidTankBlock.FILL_LEVEL)) {
                totalLevel += tank.getBlockState().getValue(GlassFluidTankBlock.FILL_LEVEL);
            }
        }
        // Example: two tanks at levels 6 and 3 give 9 / 12 = 0.75; the result is capped at 1.
        return Math.min(1.0F, totalLevel / (float) (group.size() * 6));
    }

    /**
     * Linear scan of the group list by position; true when any tank stands at the given position.
     */
    private static boolean containsTank(List<GlassFluidTankBlockEntity> group, BlockPos pos) {
        for (GlassFluidTankBlockEntity tank : group) {
            if (tank.getBlockPos().equals(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inclusive block-coordinate extremes of a group on each axis.
     */
    private record Bounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    }

    /**
     * An exposed block paired with its projected position on the face grid.
     */
    private record FaceCell(BlockPos blockPos, GridCell grid) {
    }

    /**
     * Two-dimensional coordinate on one face direction's projection plane, with u across and v up.
     */
    private record GridCell(int u, int v) {
    }
}
