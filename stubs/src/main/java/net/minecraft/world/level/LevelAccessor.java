// Stand-in for net.minecraft.world.level.LevelAccessor (Minecraft): read/write access to a level (block changes, scheduled ticks).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean isMoving);

    void scheduleTick(BlockPos pos, Block block, int delay);

    RandomSource getRandom();

    long getGameTime();
}
