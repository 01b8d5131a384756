// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec (stubs/minecraft): typed values with paths, comments and
// ranges, read from and written to a TOML file with night-config as Forge does.
package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /**
     * Reads each value from the file, puts back the default where a value is missing or invalid,
     * writes every comment and saves the file.
     */
    public void load(Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().sync().build()) {
                config.load();
                for (ConfigValue<?> value : values) {
                    value.loadFrom(config.get(value.path));
                    config.set(value.path, value.value);
                    config.setComment(value.path, value.comment);
                }
                sectionComments.forEach(config::setComment);
                config.save();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Could not write config " + file, e);
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String pendingComment = null;

        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        /**
         * A dotted name is one path element here; Forge splits it on dots into nested sections, as
         * it does for value keys in define.
         */
        public Builder push(String name) {
            currentPath.add(name);
            if (pendingComment != null) sectionComments.put(List.copyOf(currentPath), pendingComment);
            pendingComment = null;
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V, C extends ConfigValue<V>> C add(C value, String key, String extraComment) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(key);
            value.path = path;
            String comment = pendingComment == null ? "" : pendingComment;
            value.comment = extraComment == null ? comment : (comment.isEmpty() ? extraComment : comment + "\n" + extraComment);
            pendingComment = null;
            values.add(value);
            return value;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(defaultValue), key, null);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String key, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<T>(defaultValue, raw -> type.isInstance(raw) ? (T) raw : null), key, null);
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            // Forge writes "> min" when max is Integer.MAX_VALUE and "< max" when min is
            // Integer.MIN_VALUE; this stub always writes "min ~ max".
            return add(new IntValue(defaultValue, min, max), key, "Range: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue, min, max), key, "Range: " + min + " ~ " + max);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(defaultValue, raw -> {
                if (!(raw instanceof List<?> list) || !list.stream().allMatch(elementValidator)) return null;
                @SuppressWarnings("unchecked") List<? extends T> typed = (List<? extends T>) new ArrayList<>(list);
                return typed;
            }), key, null);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), sectionComments);
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        /** Turns a value read from the file into T, or null when it does not fit. */
        private final Function<Object, T> reader;
        List<String> path;
        String comment;
        T value;

        ConfigValue(T defaultValue, Function<Object, T> reader) {
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
        }

        void loadFrom(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            value = read == null ? defaultValue : read;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            // An out-of-range number falls back to the default here, for ints and doubles alike;
            // Forge's correction clamps it to min or max instead.
            super(defaultValue, raw -> raw instanceof Number n && n.doubleValue() == n.intValue()
                    && n.intValue() >= min && n.intValue() <= max ? n.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max
                    ? n.doubleValue() : null);
        }
    }
}
