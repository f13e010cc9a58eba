// Stand-in for net.neoforged.neoforge.capabilities.BlockCapability (NeoForge): a named block capability and the providers registered for it.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/**
 * Each create call builds a new instance and drops the type and context classes, whereas NeoForge
 * keeps one capability per name and checks the classes. Block entity providers sit in a separate
 * map and are asked only after every block provider.
 */
public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Map<Block, List<IBlockCapabilityProvider<T, C>>> blockProviders = new HashMap<>();
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> blockEntityProviders = new HashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
    }

    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name, typeClass, contextClass);
    }

    public static <T> BlockCapability<T, @Nullable Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    void addBlockEntityProvider(BlockEntityType<?> type, ICapabilityProvider<BlockEntity, C, T> provider) {
        blockEntityProviders.computeIfAbsent(type, t -> new ArrayList<>()).add(provider);
    }

    /** Asks the providers registered for the block there (then for its block entity's type); the first non-null answer wins. */
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        if (state == null) {
            state = level.getBlockState(pos);
        }
        List<IBlockCapabilityProvider<T, C>> forBlock = blockProviders.get(state.getBlock());
        if (forBlock != null) {
            for (IBlockCapabilityProvider<T, C> provider : forBlock) {
                T result = provider.getCapability(level, pos, state, blockEntity, context);
                if (result != null) {
                    return result;
                }
            }
        }
        if (blockEntity == null) {
            blockEntity = level.getBlockEntity(pos);
        }
        if (blockEntity == null) {
            return null;
        }
        List<ICapabilityProvider<BlockEntity, C, T>> forType = blockEntityProviders.get(blockEntity.getType());
        if (forType != null) {
            for (ICapabilityProvider<BlockEntity, C, T> provider : forType) {
                T result = provider.getCapability(blockEntity, context);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
