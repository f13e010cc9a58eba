// Stand-in for net.minecraft.world.level.block.DropExperienceBlock (Minecraft): an ore-like block (experience drops are not modelled).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class DropExperienceBlock extends Block {
    private final IntProvider xpRange;

    public DropExperienceBlock(IntProvider xpRange, BlockBehaviour.Properties properties) {
        super(properties);
        this.xpRange = xpRange;
    }

    @Override
    protected MapCodec<? extends DropExperienceBlock> codec() {
        return MapCodec.unit(() -> new DropExperienceBlock(xpRange, BlockBehaviour.Properties.of()));
    }
}
