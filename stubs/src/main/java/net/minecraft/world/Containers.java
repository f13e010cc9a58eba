// Stand-in for net.minecraft.world.Containers (Minecraft): dropping stacks into the world as item entities.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
        }
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        RandomSource random = level.random;
        double width = 0.25;
        double spread = 1.0 - width;
        double half = width / 2.0;
        double px = Math.floor(x) + random.nextDouble() * spread + half;
        double py = Math.floor(y) + random.nextDouble() * spread;
        double pz = Math.floor(z) + random.nextDouble() * spread + half;
        while (!stack.isEmpty()) {
            ItemEntity entity = new ItemEntity(level, px, py, pz, stack.split(random.nextInt(21) + 10));
            // Motion is Gaussian with spread 0.05 here, while Minecraft draws each axis from a
            // triangular distribution.
            entity.setDeltaMovement(random.nextGaussian() * 0.05, random.nextGaussian() * 0.05 + 0.2, random.nextGaussian() * 0.05);
            level.addFreshEntity(entity);
        }
    }
}
