// Stand-in for net.minecraft.core.BlockPos (Minecraft): block coordinates, neighbours and the 26/12/26-bit long packing.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    private static final int BITS_XZ = 26;
    private static final int BITS_Y = 12;
    private static final int Z_OFFSET = BITS_Y;
    private static final int X_OFFSET = BITS_Y + BITS_XZ;
    private static final long MASK_XZ = (1L << BITS_XZ) - 1L;
    private static final long MASK_Y = (1L << BITS_Y) - 1L;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static long asLong(int x, int y, int z) {
        return ((long) x & MASK_XZ) << X_OFFSET | ((long) z & MASK_XZ) << Z_OFFSET | ((long) y & MASK_Y);
    }

    public static BlockPos of(long packed) {
        int x = (int) (packed << (64 - X_OFFSET - BITS_XZ) >> (64 - BITS_XZ));
        int y = (int) (packed << (64 - BITS_Y) >> (64 - BITS_Y));
        int z = (int) (packed << (64 - Z_OFFSET - BITS_XZ) >> (64 - BITS_XZ));
        return new BlockPos(x, y, z);
    }

    public long asLong() {
        return asLong(getX(), getY(), getZ());
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public BlockPos above() {
        return relative(Direction.UP);
    }

    public BlockPos below() {
        return relative(Direction.DOWN);
    }

    public BlockPos north() {
        return relative(Direction.NORTH);
    }

    public BlockPos south() {
        return relative(Direction.SOUTH);
    }

    public BlockPos east() {
        return relative(Direction.EAST);
    }

    public BlockPos west() {
        return relative(Direction.WEST);
    }

    public BlockPos immutable() {
        return this;
    }
}
