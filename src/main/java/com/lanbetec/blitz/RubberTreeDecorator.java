/*
 * A tree decorator that turns one or two trunk logs of a generated tree into filled resin logs.
 * Each converted log faces a random horizontal direction. The first and last log entries are never
 * converted. The decorator is stateless, and its codec always yields the single shared instance.
 */
package com.lanbetec.blitz;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;

public class RubberTreeDecorator extends TreeDecorator {
    /**
     * The supplier defers reading INSTANCE, which is declared after CODEC and so is not yet
     * assigned when this line runs.
     */
    public static final MapCodec<RubberTreeDecorator> CODEC = MapCodec.unit(() -> RubberTreeDecorator.INSTANCE);
    public static final RubberTreeDecorator INSTANCE = new RubberTreeDecorator();

    @Override
    protected TreeDecoratorType<?> type() {
        return BlitzMod.RUBBER_TREE_DECORATOR.get();
    }

    @Override
    public void place(Context context) {
        RandomSource random = context.random();
        List<BlockPos> logs = new ArrayList<>(context.logs());
        // With two or fewer logs, trimming the ends would leave no candidates.
        if (logs.size() <= 2) return; // Too small

        // Filter out bottom and top logs
        logs.remove(0);
        logs.remove(logs.size() - 1);

        // Shuffling with a java.util.Random seeded from the world-generation random makes the
        // choice of logs follow that random source.
        Collections.shuffle(logs, new Random(random.nextLong()));
        
        int resinCount = random.nextInt(2) + 1; // 1-2 spots
        int placed = 0;

        // The loop also ends when candidates run out. For example, three logs leave one candidate,
        // so only one resin log is placed even if two were rolled.
        for (BlockPos pos : logs) {
            if (placed >= resinCount) break;
            
            Direction side = Direction.Plane.HORIZONTAL.getRandomDirection(random);
            BlockState resinState = BlitzMod.RESIN_LOG.get().defaultBlockState()
                    .setValue(ResinLogBlock.FACING, side)
                    .setValue(ResinLogBlock.IS_FILLED, true);
            
            context.setBlock(pos, resinState);
            placed++;
        }
    }
}
