// Stand-in for net.minecraft.world.level.BlockGetter (Minecraft): read access to block states, block entities and fluids, with a ray clip.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

public interface BlockGetter {
    @Nullable BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Walks the cells the ray crosses (in order) and stops at the first block or fluid shape it hits. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int ex = (int) Math.floor(to.x), ey = (int) Math.floor(to.y), ez = (int) Math.floor(to.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tmx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - (from.x - x) : from.x - x);
        double tmy = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - (from.y - y) : from.y - y);
        double tmz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - (from.z - z) : from.z - z);
        // The walk stops after 4096 cells and reports a miss, so a longer ray finds nothing beyond
        // that point; the game's traversal has no such cap.
        for (int guard = 0; guard < 4096; guard++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            BlockHitResult best = clipShape(context.getBlockShape(state, this, pos), from, to, pos);
            BlockHitResult fluidHit = clipShape(context.getFluidShape(getFluidState(pos), this, pos), from, to, pos);
            if (fluidHit != null && (best == null
                    || fluidHit.getLocation().distanceToSqr(from) < best.getLocation().distanceToSqr(from))) {
                best = fluidHit;
            }
            if (best != null) return best;
            if (x == ex && y == ey && z == ez) break;
            if (tmx < tmy && tmx < tmz) {
                if (tmx > 1) break;
                x += sx;
                tmx += tdx;
            } else if (tmy < tmz) {
                if (tmy > 1) break;
                y += sy;
                tmy += tdy;
            } else {
                if (tmz > 1) break;
                z += sz;
                tmz += tdz;
            }
        }
        Direction missFace;
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax >= ay && ax >= az) missFace = dx > 0 ? Direction.WEST : Direction.EAST;
        else if (ay >= az) missFace = dy > 0 ? Direction.DOWN : Direction.UP;
        else missFace = dz > 0 ? Direction.NORTH : Direction.SOUTH;
        return BlockHitResult.miss(to, missFace, BlockPos.containing(to.x, to.y, to.z));
    }

    /** Nearest entry of the segment into one of the shape's boxes (shape local to pos), or null. */
    private static @Nullable BlockHitResult clipShape(VoxelShape shape, Vec3 from, Vec3 to, BlockPos pos) {
        if (shape.isEmpty()) return null;
        double[] best = {Double.MAX_VALUE};
        Direction[] face = {null};
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        shape.forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
            double[] min = {pos.getX() + x1, pos.getY() + y1, pos.getZ() + z1};
            double[] max = {pos.getX() + x2, pos.getY() + y2, pos.getZ() + z2};
            double[] o = {from.x, from.y, from.z};
            double[] d = {dx, dy, dz};
            double tEnter = 0, tExit = 1;
            int axis = -1;
            for (int i = 0; i < 3; i++) {
                if (Math.abs(d[i]) < 1e-12) {
                    if (o[i] < min[i] || o[i] > max[i]) return;
                    continue;
                }
                double t1 = (min[i] - o[i]) / d[i], t2 = (max[i] - o[i]) / d[i];
                double near = Math.min(t1, t2), far = Math.max(t1, t2);
                if (near > tEnter) {
                    tEnter = near;
                    axis = i;
                }
                tExit = Math.min(tExit, far);
                if (tEnter > tExit) return;
            }
            // The game reports a hit with its inside flag set when the ray begins within a shape.
            // Here such a box is skipped, so the ray passes through the block it starts in, and
            // every hit this stub returns has inside set to false.
            if (axis < 0 || tEnter >= best[0]) return; // starts inside the box: no entry face
            best[0] = tEnter;
            face[0] = switch (axis) {
                case 0 -> dx > 0 ? Direction.WEST : Direction.EAST;
                case 1 -> dy > 0 ? Direction.DOWN : Direction.UP;
                default -> dz > 0 ? Direction.NORTH : Direction.SOUTH;
            };
        });
        if (face[0] == null) return null;
        Vec3 hit = new Vec3(from.x + dx * best[0], from.y + dy * best[0], from.z + dz * best[0]);
        return new BlockHitResult(hit, face[0], pos, false);
    }
}
