// Stand-in for net.minecraft.world.phys.shapes.Shapes (Minecraft): building and combining box-list shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final double EPSILON = 1.0E-7;
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    /** A box in block units (0..1 is one block); a box without volume is empty. */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        if (minX > maxX || minY > maxY || minZ > maxZ) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return create(new AABB(minX, minY, minZ, maxX, maxY, maxZ));
    }

    public static VoxelShape create(AABB box) {
        if (box.maxX - box.minX < EPSILON || box.maxY - box.minY < EPSILON || box.maxZ - box.minZ < EPSILON) return EMPTY;
        return new VoxelShape(List.of(box));
    }

    public static VoxelShape or(VoxelShape first, VoxelShape second) {
        return join(first, second, BooleanOp.OR);
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        VoxelShape result = first;
        for (VoxelShape other : others) result = or(result, other);
        return result;
    }

    /**
     * Combines the shapes on the grid of all their box edges: each cell is kept when op says so
     * for (inside first, inside second); kept cells are merged back into boxes.
     */
    public static VoxelShape join(VoxelShape first, VoxelShape second, BooleanOp op) {
        // Any op is accepted here, while Minecraft throws IllegalArgumentException when op is true
        // for two empty inputs; cells are only taken inside the grid spanned by the boxes, so such
        // an op never fills space beyond them.
        List<AABB> all = new ArrayList<>(first.boxes);
        all.addAll(second.boxes);
        if (all.isEmpty()) return EMPTY;
        double[] xs = edges(all, 0);
        double[] ys = edges(all, 1);
        double[] zs = edges(all, 2);
        int nx = xs.length - 1, ny = ys.length - 1, nz = zs.length - 1;
        boolean[][][] filled = new boolean[nx][ny][nz];
        boolean any = false;
        for (int i = 0; i < nx; i++) {
            for (int j = 0; j < ny; j++) {
                for (int k = 0; k < nz; k++) {
                    double cx = (xs[i] + xs[i + 1]) / 2, cy = (ys[j] + ys[j + 1]) / 2, cz = (zs[k] + zs[k + 1]) / 2;
                    filled[i][j][k] = op.apply(inside(first, cx, cy, cz), inside(second, cx, cy, cz));
                    any |= filled[i][j][k];
                }
            }
        }
        if (!any) return EMPTY;
        List<AABB> boxes = new ArrayList<>();
        for (int i = 0; i < nx; i++) {
            for (int j = 0; j < ny; j++) {
                for (int k = 0; k < nz; k++) {
                    if (!filled[i][j][k]) continue;
                    int k2 = k;
                    while (k2 + 1 < nz && filled[i][j][k2 + 1]) k2++;
                    int j2 = j;
                    while (j2 + 1 < ny && rowFilled(filled, i, j2 + 1, k, k2)) j2++;
                    int i2 = i;
                    while (i2 + 1 < nx && sliceFilled(filled, i2 + 1, j, j2, k, k2)) i2++;
                    for (int a = i; a <= i2; a++) {
                        for (int b = j; b <= j2; b++) {
                            for (int c = k; c <= k2; c++) filled[a][b][c] = false;
                        }
                    }
                    boxes.add(new AABB(xs[i], ys[j], zs[k], xs[i2 + 1], ys[j2 + 1], zs[k2 + 1]));
                }
            }
        }
        return new VoxelShape(boxes);
    }

    private static boolean rowFilled(boolean[][][] f, int i, int j, int k1, int k2) {
        for (int k = k1; k <= k2; k++) if (!f[i][j][k]) return false;
        return true;
    }

    private static boolean sliceFilled(boolean[][][] f, int i, int j1, int j2, int k1, int k2) {
        for (int j = j1; j <= j2; j++) if (!rowFilled(f, i, j, k1, k2)) return false;
        return true;
    }

    private static boolean inside(VoxelShape shape, double x, double y, double z) {
        for (AABB b : shape.boxes) {
            if (x > b.minX && x < b.maxX && y > b.minY && y < b.maxY && z > b.minZ && z < b.maxZ) return true;
        }
        return false;
    }

    private static double[] edges(List<AABB> boxes, int axis) {
        TreeSet<Double> values = new TreeSet<>();
        for (AABB b : boxes) {
            values.add(axis == 0 ? b.minX : axis == 1 ? b.minY : b.minZ);
            values.add(axis == 0 ? b.maxX : axis == 1 ? b.maxY : b.maxZ);
        }
        List<Double> merged = new ArrayList<>();
        for (double v : values) {
            if (merged.isEmpty() || v - merged.get(merged.size() - 1) > EPSILON) merged.add(v);
        }
        double[] result = new double[merged.size()];
        for (int i = 0; i < result.length; i++) result[i] = merged.get(i);
        return result;
    }

    public interface DoubleLineConsumer {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}
