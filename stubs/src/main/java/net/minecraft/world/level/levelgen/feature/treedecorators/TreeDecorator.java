// Stand-in for net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator (Minecraft): decorates a generated tree through a Context.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TreeDecorator {
    protected abstract TreeDecoratorType<?> type();

    public abstract void place(Context context);

    public static final class Context {
        private final LevelReader level;
        private final BiConsumer<BlockPos, BlockState> decorationSetter;
        private final RandomSource random;
        private final List<BlockPos> logs;
        private final List<BlockPos> leaves;
        private final List<BlockPos> roots;

        public Context(LevelReader level, BiConsumer<BlockPos, BlockState> decorationSetter, RandomSource random,
                       Set<BlockPos> trunks, Set<BlockPos> foliage, Set<BlockPos> roots) {
            this.level = level;
            this.decorationSetter = decorationSetter;
            this.random = random;
            this.logs = sortedByY(trunks);
            this.leaves = sortedByY(foliage);
            this.roots = sortedByY(roots);
        }

        private static List<BlockPos> sortedByY(Set<BlockPos> set) {
            List<BlockPos> list = new ArrayList<>(set);
            list.sort(Comparator.comparingInt(BlockPos::getY));
            return list;
        }

        public void setBlock(BlockPos pos, BlockState state) {
            decorationSetter.accept(pos, state);
        }

        public RandomSource random() {
            return random;
        }

        /**
         * Minecraft's Context also gives out the level, leaves and roots; here the level and those
         * lists are stored but cannot be read.
         */
        public List<BlockPos> logs() {
            return logs;
        }
    }
}
