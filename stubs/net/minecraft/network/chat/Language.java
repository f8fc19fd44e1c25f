// Stand-in for Minecraft's Language: en_us translations read from every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import java.io.Reader;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import com.google.gson.JsonParser;

final class Language {
    private static Map<String, String> table;

    static String translate(String key, Object[] args) {
        String pattern = table().getOrDefault(key, key);
        Object[] texts = new Object[args.length];
        for (int i = 0; i < args.length; i++)
            texts[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            // String.format also fills Java specifiers such as %d or %.2f; Minecraft accepts only
            // %s, %n$s and %% and shows the raw pattern for any other.
            return String.format(pattern, texts);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    private static synchronized Map<String, String> table() {
        if (table != null)
            return table;
        table = new HashMap<>();
        try {
            for (URL root : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                URI uri = root.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                    }
                }
                List<Path> namespaces;
                try (Stream<Path> list = Files.list(Path.of(uri))) {
                    namespaces = list.toList();
                }
                for (Path namespace : namespaces) {
                    Path file = namespace.resolve("lang/en_us.json");
                    if (Files.isRegularFile(file))
                        try (Reader reader = Files.newBufferedReader(file)) {
                            JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                        }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
        return table;
    }
}
