// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher (Minecraft): the renderers per entity type and the player renderers per skin model.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final Map<PlayerSkin.Model, PlayerRenderer> playerRenderers = new LinkedHashMap<>();
    private final ItemRenderer itemRenderer;
    private final EntityModelSet entityModels;

    public EntityRenderDispatcher(ItemRenderer itemRenderer, EntityModelSet entityModels) {
        this.itemRenderer = itemRenderer;
        this.entityModels = entityModels;
    }

    private EntityRendererProvider.Context context() {
        return new EntityRendererProvider.Context(this, itemRenderer, entityModels);
    }

    /** Called for EntityRenderersEvent.RegisterRenderers (before the renderers are built on first use). */
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Builds every registered renderer and the two player renderers (the game does this on resource reload, before AddLayers). */
    public void createRenderers() {
        renderers.clear();
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context())));
        playerRenderers.clear();
        playerRenderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(context(), false));
        playerRenderers.put(PlayerSkin.Model.SLIM, new PlayerRenderer(context(), true));
    }

    private void createIfNeeded() {
        if (playerRenderers.isEmpty()) {
            createRenderers();
        }
    }

    public Map<PlayerSkin.Model, PlayerRenderer> getSkinMap() {
        createIfNeeded();
        return playerRenderers;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        createIfNeeded();
        if (entity instanceof AbstractClientPlayer) {
            // Always the wide model; Minecraft picks the renderer by the player's skin model, so
            // slim players get the slim one there.
            return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderers.get(PlayerSkin.Model.WIDE);
        }
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** Draws the entity with its renderer at the pose's origin; false when it has none. */
    public <E extends Entity> boolean render(E entity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) {
            return false;
        }
        int light = BlockEntityRenderDispatcher.lightAt(entity.level(), entity.blockPosition());
        // Passes the current yaw, where Minecraft's level renderer hands in yaw interpolated by
        // partialTick; no shadow, fire, hitbox or render offset is drawn here.
        renderer.render(entity, entity.getYRot(), partialTick, poseStack, bufferSource, light);
        return true;
    }
}
