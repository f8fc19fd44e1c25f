// Stand-in for FML's ModConfig: one config file of a mod, read and corrected with night-config's TOML support.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraft.client.main.Host;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    /**
     * Reads the file into the spec's values. A missing file is written with every default and comment;
     * missing or invalid values take their default and the file is saved back.
     */
    public void load(Path configDir) {
        Path file = configDir.resolve(getFileName());
        try (CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
            boolean write = !Files.exists(file);
            if (!write) {
                try {
                    data.load();
                } catch (ParsingException e) {
                    Host.out.println("Config " + file + " is not valid TOML (" + e.getMessage() + "), rewriting it with defaults");
                    data.clear();
                    write = true;
                }
            }
            if (spec.acceptConfig(data) || write) {
                data.clear();
                data.clearComments();
                spec.writeTo(data);
                Files.createDirectories(configDir);
                data.save();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
