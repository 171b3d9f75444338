// Stand-in for Forge 47 (not Forge): a config's values with their defaults, ranges and comments, kept in a TOML
// file read and written with night-config. A value missing from the file or outside its range is put back to its
// default when the file is loaded; before that, a value reads as its default.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> categoryComments;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> categoryComments) {
        this.values = values;
        this.categoryComments = categoryComments;
        values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() { return config != null; }

    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build();
        config.load();
        categoryComments.forEach((path, comment) -> {
            if (config.get(path) == null) config.set(path, config.createSubConfig());
            config.setComment(path, comment);
        });
        for (ConfigValue<?> value : values) {
            // An out-of-range number goes back to its default here. Forge instead clamps it to the
            // nearer bound, so 15 in a range of 0 ~ 10 becomes 10 there.
            if (!value.validator.test(config.get(value.path))) config.set(value.path, value.defaultValue);
            config.setComment(value.path, value.comment);
        }
        config.save();
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> categoryComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String category) {
            currentPath.add(category);
            if (comment != null) categoryComments.put(List.copyOf(currentPath), " " + comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return path;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, v -> v instanceof Boolean, " " + comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, v -> v instanceof Integer i && i >= min && i <= max,
                " " + comment + "\n Range: " + min + " ~ " + max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, v -> v instanceof Double d && d >= min && d <= max,
                " " + comment + "\n Range: " + min + " ~ " + max));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values, categoryComments); }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final String comment;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.comment = comment;
        }

        public T get() { return spec.isLoaded() ? spec.config.get(path) : defaultValue; }

        /** Changes the value and saves the file. */
        public void set(T value) {
            if (!spec.isLoaded()) throw new IllegalStateException("Cannot set config value without assigned Config object present");
            spec.config.set(path, value);
            // Writing the file here is the stub's own step. In Forge, set only changes the value
            // in memory until the config is saved.
            spec.config.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, Predicate<Object> validator, String comment) { super(path, defaultValue, validator, comment); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue, Predicate<Object> validator, String comment) { super(path, defaultValue, validator, comment); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue, Predicate<Object> validator, String comment) { super(path, defaultValue, validator, comment); }
    }
}
