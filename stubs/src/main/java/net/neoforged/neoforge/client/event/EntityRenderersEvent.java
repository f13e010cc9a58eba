// Stand-in for net.neoforged.neoforge.client.event.EntityRenderersEvent (NeoForge): mod-bus events for model layers, renderers and player layers.
package net.neoforged.neoforge.client.event;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import org.jetbrains.annotations.Nullable;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    protected EntityRenderersEvent() {
    }

    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final EntityModelSet modelSet;

        public RegisterLayerDefinitions(EntityModelSet modelSet) {
            this.modelSet = modelSet;
        }

        public void registerLayerDefinition(ModelLayerLocation layerLocation, Supplier<LayerDefinition> supplier) {
            // Registers straight into the model set; NeoForge's event only collects the suppliers
            // for later.
            modelSet.register(layerLocation, supplier);
        }
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        private final EntityRenderDispatcher entityRenderers;
        private final BlockEntityRenderDispatcher blockEntityRenderers;

        public RegisterRenderers(EntityRenderDispatcher entityRenderers, BlockEntityRenderDispatcher blockEntityRenderers) {
            this.entityRenderers = entityRenderers;
            this.blockEntityRenderers = blockEntityRenderers;
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType, EntityRendererProvider<T> provider) {
            // Here and below, registers into the dispatcher the event holds, whereas NeoForge
            // registers into Minecraft's static renderer lists.
            entityRenderers.register(entityType, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> blockEntityType, BlockEntityRendererProvider<T> provider) {
            blockEntityRenderers.register(blockEntityType, provider);
        }
    }

    /**
     * Offers only player skins and the model set, lacking NeoForge's lookup of other entity types'
     * renderers.
     */
    public static class AddLayers extends EntityRenderersEvent {
        private final EntityRenderDispatcher dispatcher;
        private final EntityModelSet entityModels;

        public AddLayers(EntityRenderDispatcher dispatcher, EntityModelSet entityModels) {
            this.dispatcher = dispatcher;
            this.entityModels = entityModels;
        }

        public Set<PlayerSkin.Model> getSkins() {
            return dispatcher.getSkinMap().keySet();
        }

        @Nullable
        public PlayerRenderer getSkin(PlayerSkin.Model skinModel) {
            return dispatcher.getSkinMap().get(skinModel);
        }

        public EntityModelSet getEntityModels() {
            return entityModels;
        }
    }
}
