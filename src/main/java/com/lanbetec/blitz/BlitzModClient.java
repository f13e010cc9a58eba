/*
 * Registers the mod's client-only pieces on the mod event bus: key mappings, custom item and block
 * rendering hooks, color handlers, entity model layers, block entity and entity renderers, a
 * player render layer, baked model wrappers and a particle sprite set. Each handler is a static
 * method that the event system calls during startup with its own event. The only state the
 * handlers share is the lazily built micro cover item renderer. The key mappings are public
 * constants, so other code can poll them while the game runs.
 */
package com.lanbetec.blitz;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.level.FoliageColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "blitz", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class BlitzModClient {
    /**
     * Bound to left Alt by default; the first string is the translation key for the key's name and
     * the last is the key for its category in the controls screen.
     */
    public static final KeyMapping REMOVE_MICRO_COVER_KEY = new KeyMapping(
        "key.blitz.remove_micro_cover",
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_LALT,
        "key.categories.blitz"
    );

    public static final KeyMapping WRENCH_PICKUP_BLOCK_KEY = new KeyMapping(
        "key.blitz.wrench_pickup_block",
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_LSHIFT,
        "key.categories.blitz"
    );

    public static final KeyMapping OPEN_BACKPACK_KEY = new KeyMapping(
        "key.blitz.open_backpack",
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_B,
        "key.categories.blitz"
    );

    public static final KeyMapping BUCKET_LAVA_MODE_KEY = new KeyMapping(
        "key.blitz.bucket_lava_mode",
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_LSHIFT,
        "key.categories.blitz"
    );

    /**
     * Shared by every call of the item extension's getCustomRenderer below; it stays null until
     * the first time a render asks for it.
     */
    private static MicroCoverItemRenderer microCoverItemRenderer;

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Each constant above is registered here so that it appears in the controls screen and can
        // be rebound.
        event.register(REMOVE_MICRO_COVER_KEY);
        event.register(WRENCH_PICKUP_BLOCK_KEY);
        event.register(OPEN_BACKPACK_KEY);
        event.register(BUCKET_LAVA_MODE_KEY);
    }

    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public MicroCoverItemRenderer getCustomRenderer() {
                // The renderer is built on first request rather than at registration, so
                // construction waits until rendering needs it; later calls return the same
                // instance.
                if (microCoverItemRenderer == null) {
                    microCoverItemRenderer = new MicroCoverItemRenderer();
                }
                return microCoverItemRenderer;
            }
        }, BlitzMod.MICRO_COVER.get());

        event.registerBlock(new IClientBlockExtensions() {
            @Override
            public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
                // The particles need a ClientLevel; returning false leaves the default destroy
                // effects in place.
                if (!(level instanceof ClientLevel clientLevel)) {
                    return false;
                }

                // Only a micro cover block entity knows which block it imitates. Without one, or
                // when its id resolves to nothing or to air, the default effects run instead.
                if (!(level.getBlockEntity(pos) instanceof MicroCoverBlockEntity microCover)) {
                    return false;
                }

                Block sourceBlock = MicroCoverItem.resolveBlock(microCover.getBlockId());
                if (sourceBlock == null || sourceBlock == Blocks.AIR) {
                    return false;
                }

                // The particles take the texture of the imitated block's default state, not the
                // texture of the cover block itself.
                BlockState sourceState = sourceBlock.defaultBlockState();
                // The cover's own shape is walked box by box, so particles appear only where the
                // cover has volume.
                VoxelShape shape = state.getShape(level, pos);
                shape.forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
                    // Each box is clamped to one block per axis and split into cells about a
                    // quarter block wide, with at least one cell even when a side has zero
                    // thickness. For example, a box 0.5 wide gives ceil(0.5 / 0.25) = 2 cells, a
                    // plate 0.0625 thick gives ceil(0.25) = 1 cell, and a full cube gives 4 x 4 x
                    // 4 = 64 particles.
                    double widthX = Math.min(1.0D, x2 - x1);
                    double widthY = Math.min(1.0D, y2 - y1);
                    double widthZ = Math.min(1.0D, z2 - z1);
                    int countX = Math.max(1, Mth.ceil(widthX / 0.25D));
                    int countY = Math.max(1, Mth.ceil(widthY / 0.25D));
                    int countZ = Math.max(1, Mth.ceil(widthZ / 0.25D));

                    for (int x = 0; x < countX; x++) {
                        for (int y = 0; y < countY; y++) {
                            for (int z = 0; z < countZ; z++) {
                                // Particles sit at cell centres. With 2 cells, rel is 0.25 and
                                // 0.75, so a box that starts at x1 = 0 and is 0.5 wide places them
                                // at 0.125 and 0.375.
                                double relX = (x + 0.5D) / countX;
                                double relY = (y + 0.5D) / countY;
                                double relZ = (z + 0.5D) / countZ;
                                double particleX = x1 + widthX * relX;
                                double particleY = y1 + widthY * relY;
                                double particleZ = z1 + widthZ * relZ;
                                // The velocity is the cell's offset from the box centre, rel - 0.5
                                // (here -0.25 and 0.25), so fragments fly outward from the middle
                                // of each box.
                                TerrainParticle particle = new TerrainParticle(
                                    clientLevel,
                                    pos.getX() + particleX,
                                    pos.getY() + particleY,
                                    pos.getZ() + particleZ,
                                    relX - 0.5D,
                                    relY - 0.5D,
                                    relZ - 0.5D,
                                    sourceState,
                                    pos
                                );
                                manager.add(particle.updateSprite(sourceState, pos));
                            }
                        }
                    }
                });

                // Returning true tells the engine that these particles replace the default destroy
                // effects.
                return true;
            }
        }, BlitzMod.MICRO_COVER_BLOCK.get());
    }

    @SubscribeEvent
    public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        // The leaves use the fixed evergreen foliage color, whatever the biome or position.
        event.register((state, level, pos, tintIndex) -> FoliageColor.getEvergreenColor(), BlitzMod.RUBBER_LEAVES.get());
        // Tint index 1 of the tank's model gets a fixed color; every other tint index gets white,
        // which leaves the texture unchanged.
        event.register((state, level, pos, tintIndex) -> tintIndex == 1 ? 0x3F76E4 : 0xFFFFFF, BlitzMod.GLASS_FLUID_TANK.get());
    }

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Held and inventory leaves get the same color as placed ones.
        event.register((stack, tintIndex) -> FoliageColor.getEvergreenColor(), BlitzMod.RUBBER_LEAVES.get());
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each LAYER_LOCATION is tied to the method that builds its mesh, so renderers can bake it
        // from the entity model set.
        event.registerLayerDefinition(WoodenCrankModel.LAYER_LOCATION, WoodenCrankModel::createBodyLayer);
        event.registerLayerDefinition(MaceratorFanModel.LAYER_LOCATION, MaceratorFanModel::createBodyLayer);
        event.registerLayerDefinition(WoodenWilly.LAYER_LOCATION, WoodenWilly::createBodyLayer);
        event.registerLayerDefinition(LeatherBackpack.LAYER_LOCATION, LeatherBackpack::createBodyLayer);
        event.registerLayerDefinition(WornLeatherBackpack.LAYER_LOCATION, WornLeatherBackpack::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(BlitzMod.WOODEN_CRANK_BLOCK_ENTITY.get(), WoodenCrankRenderer::new);
        event.registerBlockEntityRenderer(BlitzMod.MACERATOR_BLOCK_ENTITY.get(), MaceratorRenderer::new);
        event.registerBlockEntityRenderer(BlitzMod.MAGMA_FORMER_BLOCK_ENTITY.get(), MagmaFormerRenderer::new);
        event.registerBlockEntityRenderer(BlitzMod.ELECTRIC_FURNACE_BLOCK_ENTITY.get(), ElectricFurnaceRenderer::new);
        event.registerBlockEntityRenderer(BlitzMod.FUSE_BOX_BLOCK_ENTITY.get(), FuseBoxRenderer::new);
        event.registerBlockEntityRenderer(BlitzMod.ITEM_PIPE_BLOCK_ENTITY.get(), ItemPipeRenderer::new);
        event.registerBlockEntityRenderer(BlitzMod.FLUID_PIPE_BLOCK_ENTITY.get(), FluidPipeRenderer::new);
        event.registerBlockEntityRenderer(BlitzMod.PUMP_PIPE_BLOCK_ENTITY.get(), PumpPipeRenderer::new);
        event.registerBlockEntityRenderer(BlitzMod.GLASS_FLUID_TANK_BLOCK_ENTITY.get(), GlassFluidTankRenderer::new);
        event.registerBlockEntityRenderer(BlitzMod.LEATHER_BACKPACK_BLOCK_ENTITY.get(), LeatherBackpackBlockRenderer::new);
        // The party burst is given NoopRenderer, so it is never drawn; the party bomb is drawn as
        // its item sprite.
        event.registerEntityRenderer(BlitzMod.PARTY_BOMB_ENTITY.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(BlitzMod.PARTY_BURST_ENTITY.get(), NoopRenderer::new);
        event.registerEntityRenderer(BlitzMod.WOODEN_WILLY_ENTITY.get(), WoodenWillyRenderer::new);
    }

    @SubscribeEvent
    public static void addPlayerRenderLayers(EntityRenderersEvent.AddLayers event) {
        // This runs once per player skin model, so both the wide and the slim player renderers get
        // the backpack layer; a skin model that has no renderer is skipped.
        for (PlayerSkin.Model skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.addLayer(new LeatherBackpackLayer(renderer, event.getEntityModels()));
            }
        }
    }

    @SubscribeEvent
    public static void modifyBakedModels(ModelEvent.ModifyBakingResult event) {
        // Every baked model passes through here. The micro cover block's ids are checked first;
        // then any id that names a PipeBlock or a CableBlock gets its model wrapped, and all other
        // models are returned unchanged.
        event.getModels().replaceAll((location, model) -> {
            // The match is on the id alone, so every variant model of the micro cover block is
            // wrapped, not just one.
            if (location.id().equals(BlitzMod.MICRO_COVER_BLOCK.getId())) {
                return new MicroCoverStandaloneBakedModel(model);
            }
            Block block = BuiltInRegistries.BLOCK.get(location.id());
            if (block instanceof PipeBlock || block instanceof CableBlock) {
                return new AttachedCoverBakedModel(model);
            }
            return model;
        });
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // The provider is given the sprite set that is loaded for the confetti particle type.
        event.registerSpriteSet(BlitzMod.CONFETTI_PARTICLE.get(), ConfettiParticle.Provider::new);
    }
}
