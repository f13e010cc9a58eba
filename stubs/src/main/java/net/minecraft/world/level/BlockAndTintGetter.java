// Stand-in for net.minecraft.world.level.BlockAndTintGetter (Minecraft + NeoForge extension): a block getter render code reads, with light levels and model data.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.model.data.ModelData;

public interface BlockAndTintGetter extends BlockGetter {
    /** Light level 0..15 of the given kind (the level computes it from its blocks). */
    int getBrightness(LightLayer layer, BlockPos pos);

    /** NeoForge: the model data of the block entity at pos. */
    default ModelData getModelData(BlockPos pos) {
        BlockEntity be = getBlockEntity(pos);
        return be != null ? be.getModelData() : ModelData.EMPTY;
    }
}
