// Stand-in for NeoForge's ModConfigSpec: typed values with defaults, comments, ranges and sections, filled from a TOML file.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /** Takes every value from the file data; returns true when one was missing or invalid and needs writing back. */
    public boolean acceptConfig(UnmodifiableConfig data) {
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            corrected |= value.accept(data.get(value.path));
        }
        return corrected;
    }

    /** Writes the current values with their comments and the section comments. */
    public void writeTo(CommentedConfig out) {
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.value);
            if (value.comment != null) {
                out.setComment(value.path, value.comment);
            }
        }
        sectionComments.forEach(out::setComment);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sections = new LinkedHashMap<>();
        private final List<String> prefix = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            prefix.add(name);
            if (comment != null) {
                sections.put(List.copyOf(prefix), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            // Popping with nothing pushed fails here with the list's IndexOutOfBoundsException,
            // where NeoForge's builder throws an IllegalArgumentException.
            prefix.remove(prefix.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(key(path), defaultValue, takeComment(null), o -> o instanceof Boolean ? o : null));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(key(path), defaultValue, takeComment(null),
                    o -> defaultValue.getClass().isInstance(o) ? o : null));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(key(path), defaultValue, takeComment("Range: " + min + " ~ " + max),
                    o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min
                            && ((Number) o).longValue() <= max ? ((Number) o).intValue() : null));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(key(path), defaultValue, takeComment("Range: " + min + " ~ " + max),
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        /** A value that is not a list takes the default; elements failing the validator are dropped. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            // newElement is ignored here; in NeoForge it supplies the starting value for an entry
            // added to the list in the config screen.
            return add(new ConfigValue<>(key(path), defaultValue, takeComment(null),
                    o -> o instanceof List<?> list ? list.stream().filter(elementValidator).toList() : null));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values), sections);
        }

        private List<String> key(String name) {
            List<String> path = new ArrayList<>(prefix);
            path.add(name);
            return List.copyOf(path);
        }

        private String takeComment(String extra) {
            String text = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null;
            return text;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        /** Returns the value to use for a raw file value, or null when it is invalid. */
        private final Function<Object, Object> check;
        private T value;
        private boolean loaded;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, Object> check) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.check = check;
        }

        public T get() {
            if (!loaded) {
                throw new IllegalStateException("Cannot get config value " + String.join(".", path) + " before its config is loaded");
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        private boolean accept(Object raw) {
            Object checked = raw == null ? null : check.apply(raw);
            value = (T) (checked == null ? defaultValue : checked);
            loaded = true;
            return checked == null || !checked.equals(raw);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, String comment, Function<Object, Object> check) {
            super(path, defaultValue, comment, check);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue, String comment, Function<Object, Object> check) {
            super(path, defaultValue, comment, check);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue, String comment, Function<Object, Object> check) {
            super(path, defaultValue, comment, check);
        }
    }
}
