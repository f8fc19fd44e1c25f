// Stand-in for FML's Mixin launch: a Java agent that applies the mixin configs named by each neoforge.mods.toml as classes load.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;

public final class MixinAgent {
    static final ClassLoader LOADER = ClassLoader.getSystemClassLoader();

    public static void premain(String args, Instrumentation inst) throws Exception {
        // The event bus logs through log4j-api alone; its simple logger spares the "no implementation" warning.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        MixinBootstrap.init();
        // Reads the [[mixins]] of every mods.toml on the class path and takes only each entry's
        // config field.
        for (URL url : Collections.list(LOADER.getResources("META-INF/neoforge.mods.toml")))
            try (InputStream in = url.openStream()) {
                List<Config> mixins = TomlFormat.instance().createParser().parse(in).get("mixins");
                for (Config mixin : mixins == null ? List.<Config>of() : mixins)
                    Mixins.addConfiguration(mixin.get("config"));
            }
        var gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        // Moves straight to the DEFAULT phase by reflection, skipping the PREINIT and INIT phases
        // a usual Mixin launch steps through.
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((Service) MixinService.getService()).transformer();
        // Selects and prepares the configs now, before any class of the game or the mod loads.
        transformer.transformClassBytes(MixinAgent.class.getName(), MixinAgent.class.getName(), bytes(MixinAgent.class.getName()));
        ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);
        inst.addTransformer(new ClassFileTransformer() {
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Classes loaded while Mixin works (its own, ASM's) pass untouched.
                if (loader == null || name == null || busy.get()) return null;
                busy.set(true);
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // The JVM ignores a transformer's exception and loads the class as it is, so a mixin that fails ends the run here.
                    System.err.println("Mixin failed on " + name + ":");
                    t.printStackTrace();
                    System.out.flush();
                    System.err.flush();
                    Runtime.getRuntime().halt(1);
                    return null;
                } finally {
                    busy.set(false);
                }
            }
        });
    }

    static byte[] bytes(String name) throws IOException, ClassNotFoundException {
        try (InputStream in = LOADER.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            return in.readAllBytes();
        }
    }

    /** The Mixin service of this host: classes come from the application class loader. */
    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        IMixinTransformer transformer() { return getInternal(IMixinTransformerFactory.class).createTransformer(); }
        public String getName() { return "NeoForge stand-in"; }
        public boolean isValid() { return true; }
        public IClassProvider getClassProvider() { return this; }
        public IClassBytecodeProvider getBytecodeProvider() { return this; }
        /**
         * The transformer provider, class tracker and audit trail are all null here, so Mixin has
         * none of these services.
         */
        public ITransformerProvider getTransformerProvider() { return null; }
        public IClassTracker getClassTracker() { return null; }
        public IMixinAuditTrail getAuditTrail() { return null; }
        public Collection<String> getPlatformAgents() { return List.of(Side.class.getName()); }
        public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
        public InputStream getResourceAsStream(String name) { return LOADER.getResourceAsStream(name); }
        public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_17; }

        protected ILogger createLogger(String name) {
            return new LoggerAdapterAbstract(name) {
                public String getType() { return "stderr"; }
                public void catching(Level level, Throwable t) { log(level, "Caught", t); }
                public <T extends Throwable> T throwing(T t) { return t; }
                public void log(Level level, String message, Object... args) {
                    FormattedMessage m = new FormattedMessage(message, args);
                    log(level, m.getMessage(), m.getThrowable());
                }
                public void log(Level level, String message, Throwable t) {
                    // Drops INFO, DEBUG and TRACE messages, so only WARN, ERROR and FATAL reach
                    // stderr.
                    if (level.compareTo(Level.WARN) > 0) return;
                    System.err.println("[Mixin " + level + "] " + message);
                    if (t != null) t.printStackTrace();
                }
            };
        }

        public URL[] getClassPath() { return new URL[0]; }
        public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, LOADER); }
        public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, LOADER); }
        public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, LOADER); }
        public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
        public ClassNode getClassNode(String name, boolean transformers) throws ClassNotFoundException, IOException { return getClassNode(name, transformers, 0); }

        public ClassNode getClassNode(String name, boolean transformers, int flags) throws ClassNotFoundException, IOException {
            ClassNode node = new ClassNode();
            // Reads the raw bytes from the system loader and ignores the transformers flag, so
            // Mixin never sees another transformer's output.
            new ClassReader(bytes(name)).accept(node, flags);
            return node;
        }
    }

    /** Tells Mixin the side, so "client" and "server" mixin lists follow FMLEnvironment.dist. */
    public static final class Side extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        public void init() {}
        public String getSideName() { return FMLEnvironment.dist.isClient() ? "CLIENT" : "SERVER"; }
        public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
    }

    /** Mixin's global properties: a map. */
    public static final class Properties implements IGlobalPropertyService {
        private final Map<String, Object> map = new HashMap<>();
        record Key(String name) implements IPropertyKey {}
        public IPropertyKey resolveKey(String name) { return new Key(name); }
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) { return (T) map.get(((Key) key).name); }
        public void setProperty(IPropertyKey key, Object value) { map.put(((Key) key).name, value); }
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T def) { return (T) map.getOrDefault(((Key) key).name, def); }
        public String getPropertyString(IPropertyKey key, String def) { Object v = map.get(((Key) key).name); return v == null ? def : v.toString(); }
    }
}
