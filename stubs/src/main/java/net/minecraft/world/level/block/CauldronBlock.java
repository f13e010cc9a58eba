// Stand-in for net.minecraft.world.level.block.CauldronBlock (Minecraft): the empty cauldron.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike Minecraft's, this cauldron never fills from rain or dripstone.
 */
public class CauldronBlock extends AbstractCauldronBlock {
    public static final MapCodec<CauldronBlock> CODEC = simpleCodec(CauldronBlock::new);

    public CauldronBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends CauldronBlock> codec() {
        return CODEC;
    }
}
