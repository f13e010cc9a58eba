// Stand-in for net.minecraft.world.phys.shapes.VoxelShape (Minecraft): a block-local shape kept as a list of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public final class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public void forAllBoxes(Shapes.DoubleLineConsumer action) {
        for (AABB b : boxes) action.consume(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
    }

    /** The smallest box around all boxes; an empty shape has none. */
    public AABB bounds() {
        if (isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape");
        double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, z1 = Double.MAX_VALUE;
        double x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE, z2 = -Double.MAX_VALUE;
        for (AABB b : boxes) {
            x1 = Math.min(x1, b.minX);
            y1 = Math.min(y1, b.minY);
            z1 = Math.min(z1, b.minZ);
            x2 = Math.max(x2, b.maxX);
            y2 = Math.max(y2, b.maxY);
            z2 = Math.max(z2, b.maxZ);
        }
        return new AABB(x1, y1, z1, x2, y2, z2);
    }

    /** The same volume as few merged boxes. */
    public VoxelShape optimize() {
        return Shapes.join(this, Shapes.empty(), BooleanOp.OR);
    }

    /**
     * The first face of this shape (placed at pos) crossed by the segment from..to; a start inside
     * the shape counts as a hit at the start.
     */
    public @Nullable BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (isEmpty()) return null;
        Vec3 d = to.subtract(from);
        if (d.lengthSqr() < 1.0E-7) return null;
        Vec3 start = from.add(d.scale(0.001));
        for (AABB b : boxes) {
            if (b.move(pos).contains(start.x, start.y, start.z)) {
                return new BlockHitResult(start, nearest(d.x, d.y, d.z).getOpposite(), pos, true);
            }
        }
        double best = Double.MAX_VALUE;
        Direction bestFace = null;
        for (AABB local : boxes) {
            AABB b = local.move(pos);
            double tMin = 0.0;
            double tMax = 1.0;
            Direction face = null;
            double[] o = {from.x, from.y, from.z};
            double[] v = {d.x, d.y, d.z};
            double[] lo = {b.minX, b.minY, b.minZ};
            double[] hi = {b.maxX, b.maxY, b.maxZ};
            Direction[] minFaces = {Direction.WEST, Direction.DOWN, Direction.NORTH};
            Direction[] maxFaces = {Direction.EAST, Direction.UP, Direction.SOUTH};
            boolean hit = true;
            for (int a = 0; a < 3 && hit; a++) {
                if (Math.abs(v[a]) < 1.0E-12) {
                    if (o[a] < lo[a] || o[a] > hi[a]) hit = false;
                    continue;
                }
                double t1 = (lo[a] - o[a]) / v[a];
                double t2 = (hi[a] - o[a]) / v[a];
                Direction f1 = minFaces[a];
                if (t1 > t2) {
                    double t = t1;
                    t1 = t2;
                    t2 = t;
                    f1 = maxFaces[a];
                }
                if (t1 > tMin) {
                    tMin = t1;
                    face = f1;
                }
                tMax = Math.min(tMax, t2);
                if (tMin > tMax) hit = false;
            }
            if (hit && face != null && tMin < best) {
                best = tMin;
                bestFace = face;
            }
        }
        return bestFace == null ? null : new BlockHitResult(from.add(d.scale(best)), bestFace, pos, false);
    }

    /**
     * Ties go to x, then y; Minecraft's Direction.getNearest scans DOWN, UP, NORTH, SOUTH, WEST,
     * EAST and keeps the first largest, so for (1, 1, 0) it gives UP where this gives EAST.
     */
    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x < 0 ? Direction.WEST : Direction.EAST;
        if (ay >= az) return y < 0 ? Direction.DOWN : Direction.UP;
        return z < 0 ? Direction.NORTH : Direction.SOUTH;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
