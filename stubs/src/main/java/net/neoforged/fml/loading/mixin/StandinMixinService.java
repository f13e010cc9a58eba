// Stand-in for the Mixin service the NeoForge loader provides: finds classes and reads their bytes from the classpath for the served Mixin library.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinServiceBootstrap;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * Answers Mixin's class and resource lookups through the context class loader captured when the
 * service is built, so Mixin sees the classes that the booting code sees. The phase consumer that
 * wire saves lets gotoDefaultPhase step Mixin through INIT to DEFAULT. wire must therefore run
 * first, or phaseConsumer is still null and gotoDefaultPhase fails.
 */
public class StandinMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    // The loader that sees the host and the mods: the one the stand-in loader scans with.
    private final ClassLoader loader = Thread.currentThread().getContextClassLoader();
    private IConsumer<MixinEnvironment.Phase> phaseConsumer;

    @Override
    public String getName() {
        return "Stand-in";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        this.phaseConsumer = phaseConsumer;
    }

    /** Moves Mixin to the phase in which the configs are selected and applied. */
    void gotoDefaultPhase() {
        phaseConsumer.accept(MixinEnvironment.Phase.INIT);
        phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
    }

    IMixinTransformer createTransformer() {
        return getInternal(IMixinTransformerFactory.class).createTransformer();
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    /**
     * This service offers no transformer provider: this method returns null, and so does
     * getAuditTrail below, while getClassPath returns an empty array.
     */
    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return new IClassTracker() {
            @Override
            public void registerInvalidClass(String className) {
            }

            // Mixin asks this of each target, to report one that loaded before the mixins were in place.
            @Override
            public boolean isClassLoaded(String className) {
                return MixinTransformation.isLoaded(className);
            }

            @Override
            public String getClassRestrictions(String className) {
                return "";
            }
        };
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of();
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return loader.getResourceAsStream(name);
    }

    // IClassProvider

    @Override
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, loader);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader);
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader);
    }

    // IClassBytecodeProvider: the class file as it is on the classpath, untransformed.

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    /**
     * runTransformers is ignored, so a request with it true still gets the raw classpath bytes; a
     * class file the loader cannot find gives ClassNotFoundException.
     */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class");
        if (in == null) {
            throw new ClassNotFoundException(name);
        }
        ClassNode node = new ClassNode();
        try (in) {
            new ClassReader(in).accept(node, readerFlags);
        }
        return node;
    }

    /** Names this service to Mixin's service loader. */
    public static class Bootstrap implements IMixinServiceBootstrap {
        @Override
        public String getName() {
            return "Stand-in";
        }

        @Override
        public String getServiceClassName() {
            return StandinMixinService.class.getName();
        }

        @Override
        public void bootstrap() {
        }
    }

    /** Mixin's global properties: a plain map. */
    public static class GlobalProperties implements IGlobalPropertyService {
        private record Key(String name) implements IPropertyKey {
        }

        private final Map<IPropertyKey, Object> properties = new HashMap<>();

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) {
            return (T) properties.get(key);
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            properties.put(key, value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) properties.getOrDefault(key, defaultValue);
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = properties.get(key);
            return value != null ? value.toString() : defaultValue;
        }
    }
}
