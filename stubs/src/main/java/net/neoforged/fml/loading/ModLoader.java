// Stand-in for the loader's part of NeoForge/FML: finds mods on the classpath, constructs them, fires the registration and setup events.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.mixin.MixinTransformation;
import net.neoforged.neoforge.capabilities.CapabilityHooks;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public class ModLoader {
    /**
     * Ids and mixin configs are read from the raw text by pattern, not parsed as TOML the way FML
     * does, so matches inside TOML comments count too.
     */
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern MIXIN_CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");

    // The host's fixed registration order: components before blocks, blocks before items and block entity types.
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registries.DATA_COMPONENT_TYPE, Registries.SOUND_EVENT, Registries.FLUID, Registries.BLOCK, Registries.ITEM,
            Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.PARTICLE_TYPE, Registries.MENU,
            Registries.RECIPE_TYPE, Registries.RECIPE_SERIALIZER, Registries.TREE_DECORATOR_TYPE,
            Registries.CREATIVE_MODE_TAB, NeoForgeRegistries.Keys.ATTACHMENT_TYPES);

    /**
     * All mods share this one bus, whereas FML gives each mod container its own.
     */
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final List<Object> mods = new ArrayList<>();
    public final List<String> mixinConfigs = new ArrayList<>();
    public final List<Class<?>> jeiPlugins = new ArrayList<>();
    private final List<Class<?>> subscribers = new ArrayList<>();
    private final List<Class<?>> modClasses = new ArrayList<>();
    private final List<String> modIds = new ArrayList<>();

    /** Finds every mod on the classpath by its META-INF/neoforge.mods.toml and reads its classes without initialising them. */
    public ModLoader scan() throws IOException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher id = MOD_ID.matcher(text);
            while (id.find()) {
                modIds.add(id.group(1));
            }
            Matcher mixins = MIXIN_CONFIG.matcher(text);
            while (mixins.find()) {
                mixinConfigs.add(mixins.group(1));
            }
            // Mixins apply as classes load, so they are in place before the mod's classes below load host classes
            // (a no-op for configs the agent or launcher already added); mixin classes themselves are never loaded.
            MixinTransformation.apply(mixinConfigs);
            for (String name : classNames(toml)) {
                if (MixinTransformation.isMixinClass(name)) {
                    continue;
                }
                Class<?> type;
                try {
                    // FML reads annotations from scanned class bytes; here each class is loaded
                    // without initialising it, and ones that fail to load or link are skipped.
                    type = Class.forName(name, false, loader);
                } catch (ClassNotFoundException | LinkageError e) {
                    continue;
                }
                if (type.isAnnotationPresent(Mod.class)) {
                    modClasses.add(type);
                }
                if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                    subscribers.add(type);
                }
                // Matched by annotation name, with no JEI class needed; in the game JEI collects
                // its own plugins from the scan data.
                if (Arrays.stream(type.getAnnotations()).anyMatch(a -> a.annotationType().getName().equals("mezz.jei.api.JeiPlugin"))) {
                    jeiPlugins.add(type);
                }
            }
        }
        return this;
    }

    private static List<String> classNames(URL toml) throws IOException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile();
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                String entry = e.nextElement().getName();
                if (entry.endsWith(".class") && !entry.contains("-")) {
                    names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                }
            }
            return names;
        }
        Path root;
        try {
            root = Paths.get(toml.toURI()).getParent().getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                String rel = root.relativize(p).toString();
                if (!rel.contains("-")) {
                    names.add(rel.substring(0, rel.length() - 6).replace(java.io.File.separatorChar, '.'));
                }
            });
        }
        return names;
    }

    /** Constructs the mods, hooks their subscribers to the buses and fires the registry events in order. */
    public ModLoader load() throws ReflectiveOperationException {
        Bootstrap.bootStrap();
        for (Class<?> type : modClasses) {
            String modId = type.getAnnotation(Mod.class).value();
            ModContainer container = new ModContainer(modId);
            Object mod = null;
            // Takes the first public constructor whatever its parameters, passing null for types
            // other than IEventBus, ModContainer and Dist; FML rejects unsupported parameter
            // types.
            for (Constructor<?> c : type.getConstructors()) {
                List<Object> args = new ArrayList<>();
                for (Class<?> p : c.getParameterTypes()) {
                    args.add(p == IEventBus.class ? modBus : p == ModContainer.class ? container : p == Dist.class ? FMLEnvironment.dist : null);
                }
                mod = c.newInstance(args.toArray());
                break;
            }
            mods.add(mod);
        }
        for (Class<?> type : subscribers) {
            EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
            boolean ourMod = sub.modid().isEmpty() || modIds.contains(sub.modid());
            // One process is both client and server, so a client-only subscriber is loaded too.
            boolean ourDist = Arrays.asList(sub.value()).contains(FMLEnvironment.dist) || Arrays.asList(sub.value()).contains(Dist.DEDICATED_SERVER);
            if (ourMod && ourDist) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        modBus.start();
        // Only these registries get a RegisterEvent, in this order; NeoForge fires one for every
        // registry, so registrations for any other registry never run here.
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
            modBus.post(new RegisterEvent(key));
        }
        return this;
    }

    /** The setup and registration events that follow the registries, server side then client side. */
    public ModLoader setup() {
        // Each event runs to completion on the calling thread before the next; FML dispatches the
        // parallel setup events to mods concurrently.
        post(new FMLCommonSetupEvent());
        post(CapabilityHooks.registerVanillaProviders(new RegisterCapabilitiesEvent()));
        post(new RegisterPayloadHandlersEvent());
        post(new EntityAttributeCreationEvent());
        Minecraft mc = Minecraft.getInstance();
        post(new RegisterKeyMappingsEvent(mc.options));
        post(new RegisterColorHandlersEvent.Block(mc.getBlockColors()));
        post(new RegisterColorHandlersEvent.Item(mc.getItemColors(), mc.getBlockColors()));
        post(new RegisterParticleProvidersEvent(mc.particleEngine));
        post(new EntityRenderersEvent.RegisterLayerDefinitions(mc.getEntityModels()));
        post(new EntityRenderersEvent.RegisterRenderers(mc.getEntityRenderDispatcher(), mc.getBlockEntityRenderDispatcher()));
        post(new EntityRenderersEvent.AddLayers(mc.getEntityRenderDispatcher(), mc.getEntityModels()));
        post(new RegisterMenuScreensEvent());
        post(new RegisterClientExtensionsEvent());
        post(new ModelEvent.ModifyBakingResult(mc.getModelManager().getModels()));
        post(new FMLClientSetupEvent());
        return this;
    }

    /** Posts a mod-bus event (setup and registration events after the registries are filled). */
    public <E extends Event & IModBusEvent> E post(E event) {
        return modBus.post(event);
    }
}
