package valtetor.capacityinventory;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.main.Host;

/**
 * Drives the stand-in host as the start command runs it (the surefire JVM carries the mixin agent): the mod
 * loads once, with its configs in a fresh run folder, and each start joins the player Dev to a new world.
 */
final class Game {
    static final Path RUN = Path.of("target", "test-run");

    static {
        if (Files.exists(RUN)) {
            try (Stream<Path> files = Files.walk(RUN)) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private Game() {
    }

    /** A new world; returns what the given console lines print. */
    static String start(String... lines) {
        Host.start(RUN);
        return run(lines);
    }

    static String run(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                Host.execute(line);
            }
        });
    }

    /** What the host prints while the body runs. */
    static String capture(Runnable body) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream previous = Host.out;
        Host.out = new PrintStream(bytes, true, UTF_8);
        try {
            body.run();
        } finally {
            Host.out = previous;
        }
        return bytes.toString(UTF_8);
    }

    /** How often the needle stands in the output. */
    static int count(String out, String needle) {
        return out.split(Pattern.quote(needle), -1).length - 1;
    }

    /** The server player's inventory. */
    static CapacityInventory inventory() {
        return (CapacityInventory) Host.serverPlayer.getInventory();
    }

    /** Runs the body with one key of a config file ("server" or "client") set, then puts the file back. */
    static void withConfig(String side, String key, String value, Runnable body) {
        Path file = RUN.resolve("config").resolve("capacity_inventory-" + side + ".toml");
        try {
            String original = Files.readString(file);
            Files.writeString(file, original.replaceAll("(?m)^(\\s*" + key + " = ).*$",
                    "$1" + Matcher.quoteReplacement(value)));
            run("reload");
            try {
                body.run();
            } finally {
                Files.writeString(file, original);
                // The tick renders a frame, so the HUD tells the server its restored preference.
                run("reload", "tick");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
