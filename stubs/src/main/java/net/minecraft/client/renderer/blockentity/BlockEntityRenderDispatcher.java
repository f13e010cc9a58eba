// Stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher (Minecraft): the renderers per block entity type, and drawing one block entity.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final EntityModelSet entityModelSet;

    public BlockEntityRenderDispatcher(EntityModelSet entityModelSet) {
        this.entityModelSet = entityModelSet;
    }

    /** Called for EntityRenderersEvent.RegisterRenderers; renderers are built on first use. */
    public <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        BlockEntityType<?> type = blockEntity.getType();
        BlockEntityRenderer<?> renderer = renderers.get(type);
        if (renderer == null) {
            BlockEntityRendererProvider<?> provider = providers.get(type);
            if (provider == null) {
                return null;
            }
            renderer = provider.create(new BlockEntityRendererProvider.Context(entityModelSet));
            renderers.put(type, renderer);
        }
        return (BlockEntityRenderer<E>) renderer;
    }

    /** Draws the block entity with its renderer at the pose's origin, with the light at its position; false when it has none. */
    public <E extends BlockEntity> boolean render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        // Minecraft also requires a level, a valid block for the type and the renderer's
        // view-distance check; here only a missing renderer stops drawing.
        if (renderer == null) {
            return false;
        }
        renderer.render(blockEntity, partialTick, poseStack, bufferSource, lightAt(blockEntity.getLevel(), blockEntity.getBlockPos()), OverlayTexture.NO_OVERLAY);
        return true;
    }

    public static int lightAt(@Nullable BlockAndTintGetter level, BlockPos pos) {
        if (level == null) {
            return LightTexture.FULL_BRIGHT;
        }
        // Raw block and sky light only; Minecraft's level light colour also raises block light to
        // the state's emission and goes full-bright for emissive states.
        return LightTexture.pack(level.getBrightness(LightLayer.BLOCK, pos), level.getBrightness(LightLayer.SKY, pos));
    }
}
