// Stand-in for net.minecraft.client.Minecraft (Minecraft): the client singleton with its player, level, screen and render helpers.
package net.minecraft.client;

import java.util.function.Function;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public HitResult hitResult;
    @Nullable
    public Screen screen;
    @Nullable
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Options options = new Options();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager.getBlockModelShaper());
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(entityModels);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer, entityModels);
    private final SoundManager soundManager = new SoundManager();

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
        return TextureAtlas.get(location)::getSprite;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    /**
     * One client tick as the game runs it: ClientTickEvent.Pre, the open screen or, with none open, the key
     * handling, the client level (time, entities, block entity tickers), particles, tickable sounds, then
     * ClientTickEvent.Post.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) {
            screen.tick();
        } else {
            handleKeybinds();
        }
        if (level != null) {
            level.tick();
        }
        particleEngine.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * The inventory key opens the player's own inventory screen; the attack key's clicks are taken here, one
     * attack each (mining a block is the text game's break, entities are hit through gameMode.attack).
     */
    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) {
            setScreen(new InventoryScreen(player));
        }
        while (options.keyAttack.consumeClick()) {
        }
    }

    /** Opens a screen (null closes the current one), calling removed() on the old one and init on the new one; the open screen again is a no-op. */
    public void setScreen(@Nullable Screen newScreen) {
        if (newScreen == screen) {
            return;
        }
        if (screen != null) {
            screen.removed();
        }
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, 427, 240);
        }
    }
}
