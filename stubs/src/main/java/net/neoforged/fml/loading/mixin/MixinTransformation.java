// Stand-in for the loader's mixin step (NeoForge/FML): adds the mods' mixin configs and applies them to classes as they load.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bytebuddy.agent.ByteBuddyAgent;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;
import standin.TextGame;

/**
 * A target class can only be changed before it loads, and the JVM loads classes early (verifying a
 * class that passes a ServerPlayer as a Player loads Player). So the mixins must be in place before the
 * game's first class links: started as a java agent (premain) or through {@link #main}. A late
 * {@link #apply} still attaches, and Mixin then reports each target that loaded too early.
 */
public final class MixinTransformation {
    private static final Pattern MIXIN_CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");
    private static final Set<String> added = new HashSet<>();
    private static final List<String> mixinPackages = new ArrayList<>();
    private static Instrumentation instrumentation;
    private static IMixinTransformer transformer;

    private MixinTransformation() {
    }

    /** Java agent entry (-javaagent: the stand-in jar): the mods' mixins apply from the JVM's start. */
    public static void premain(String args, Instrumentation inst) throws IOException {
        instrumentation = inst;
        apply(configsOnClasspath());
    }

    /** Starts the text-driven game with the mods' mixins applied from before its first class loads. */
    public static void main(String[] args) throws Exception {
        apply(configsOnClasspath());
        TextGame.main(args);
    }

    /** Adds the configs not added yet; the first call boots Mixin and installs the class file transformer. */
    public static synchronized void apply(List<String> configs) {
        if (transformer == null) {
            if (instrumentation == null) {
                instrumentation = ByteBuddyAgent.install();
            }
            MixinBootstrap.init();
            StandinMixinService service = (StandinMixinService) MixinService.getService();
            service.gotoDefaultPhase();
            // One process is both sides, so the configs' client mixins apply too.
            MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            transformer = service.createTransformer();
            instrumentation.addTransformer(new Transformer());
        }
        for (String config : configs) {
            if (added.add(config)) {
                Mixins.addConfiguration(config);
                for (Config c : Mixins.getConfigs()) {
                    if (c.getName().equals(config)) {
                        String mixinPackage = c.getConfig().getMixinPackage();
                        mixinPackages.add(mixinPackage.endsWith(".") ? mixinPackage : mixinPackage + ".");
                    }
                }
            }
        }
        // Selects and prepares the new configs now, so one that can't apply (a target loaded too early)
        // fails here and not inside a later class load, where the JVM would drop the error.
        transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), MixinTransformation.class.getName(), new ClassNode());
    }

    /** Whether a class lies in a mixin package: such classes are read by Mixin and never loaded by the loader. */
    public static synchronized boolean isMixinClass(String className) {
        return mixinPackages.stream().anyMatch(className::startsWith);
    }

    static boolean isLoaded(String className) {
        String name = className.replace('/', '.');
        if (instrumentation != null) {
            for (Class<?> type : instrumentation.getAllLoadedClasses()) {
                if (type.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The mixin configs the mods on the classpath declare in META-INF/neoforge.mods.toml. */
    private static List<String> configsOnClasspath() throws IOException {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> tomls = Thread.currentThread().getContextClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (InputStream in = tomls.nextElement().openStream()) {
                Matcher m = MIXIN_CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) {
                    configs.add(m.group(1));
                }
            }
        }
        return configs;
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (loader == null || name == null || redefined != null || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")) {
                return null;
            }
            String className = name.replace('/', '.');
            try {
                byte[] out = transformer.transformClassBytes(className, className, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                // The JVM drops a transformer's exception and loads the class as it is; say why.
                System.err.println("mixin: could not transform " + className + ": " + t);
                t.printStackTrace();
                return null;
            }
        }
    }
}
