// Stand-in for net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType (Minecraft): a registered tree decorator kind with its codec.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import com.mojang.serialization.MapCodec;

public class TreeDecoratorType<P extends TreeDecorator> {
    private final MapCodec<P> codec;

    public TreeDecoratorType(MapCodec<P> codec) {
        this.codec = codec;
    }
}
