// Stand-in for NeoForge's mod loader: loads the one mod on the class path as FML does, plainly.
package net.neoforged.fml;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static ModContainer container;
    private static Path configDir;

    private ModLoader() {
    }

    /** Loads the mod once: constructs it, registers its subscribers, then runs registration and config loading. */
    public static synchronized void load(Path configDir) {
        if (container != null)
            return;
        try {
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            Config info;
            try (InputStream in = toml.openStream()) {
                info = TomlFormat.instance().createParser().parse(in);
            }
            // Reads only the first [[mods]] entry, so a further mod in the same file is not
            // loaded, whereas FML loads each one.
            String modId = info.<List<Config>>get("mods").get(0).get("modId");

            // Only the annotations are read here, so no class (least of all a mixin) loads before it is needed.
            List<String> mods = new ArrayList<>(), subscribers = new ArrayList<>();
            ClassVisitor scan = new ClassVisitor(Opcodes.ASM9) {
                String name;

                @Override
                public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                    this.name = name.replace('/', '.');
                }

                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (descriptor.equals(MOD)) mods.add(name);
                    if (descriptor.equals(SUBSCRIBER)) subscribers.add(name);
                    return null;
                }
            };
            try (Stream<Path> files = Files.walk(root(toml))) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList())
                    new ClassReader(Files.readAllBytes(file)).accept(scan, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }

            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            container = new ModContainer(modId, modBus);
            ModLoader.configDir = configDir;
            ClassLoader loader = ModLoader.class.getClassLoader();
            for (String name : mods) {
                Class<?> mod = Class.forName(name, true, loader);
                // The constructor must take exactly an IEventBus and a ModContainer in that order;
                // FML also accepts other orders, fewer arguments and a Dist.
                if (mod.getAnnotation(Mod.class).value().equals(modId))
                    mod.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
            for (String name : subscribers) {
                Class<?> type = Class.forName(name, false, loader);
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if ((subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                        && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist))
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }

            for (Registry<?> registry : BuiltInRegistries.REGISTRIES)
                modBus.post(new RegisterEvent(registry.key(), registry));
            modBus.post(new RegisterPayloadHandlersEvent());
            // Every config loads here from one folder whatever its type, whereas in FML a SERVER
            // config loads only when a world's server starts, from that world's own folder.
            for (ModConfig config : container.getConfigs()) {
                config.load(configDir);
                modBus.post(new ModConfigEvent.Loading(config));
            }
            if (FMLEnvironment.dist.isClient())
                ClientHooks.registerGuiLayers(modBus);
        } catch (Exception e) {
            // Any failure ends loading at once, with an InvocationTargetException unwrapped to its
            // cause; FML gathers errors and shows them on its error screen.
            throw new IllegalStateException("Loading the mod failed", e instanceof InvocationTargetException i ? i.getCause() : e);
        }
    }

    /** Reads the config files again and tells the mod, as a file change does in game. */
    public static void reloadConfigs() {
        // Runs only when called, whereas FML reloads by itself when it sees a config file change.
        for (ModConfig config : container.getConfigs()) {
            config.load(configDir);
            container.getEventBus().post(new ModConfigEvent.Reloading(config));
        }
    }

    public static ModContainer container() {
        return container;
    }

    /** The class-path root (directory or jar) holding the mods.toml. */
    private static Path root(URL toml) throws Exception {
        URI uri = URI.create(toml.toString().replace("META-INF/neoforge.mods.toml", ""));
        try {
            return Path.of(uri);
        } catch (FileSystemNotFoundException e) {
            return FileSystems.newFileSystem(uri, Map.of()).getPath("/");
        }
    }
}
