// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: values with comments, defaults and checks, loaded from a TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return config != null;
    }

    /**
     * Entries in the file that no value defines are kept here, while Forge's correct removes them.
     */
    public boolean correct(CommentedConfig config) {
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            Object stored = config.get(value.path);
            // An out-of-range integer is reset to its default here, while Forge clamps it to the
            // nearest bound and uses the default only for a wrong type.
            if (stored == null || !value.check.test(stored)) {
                config.set(value.path, value.defaultValue);
                changed = true;
            }
            config.setComment(value.path, value.comment);
        }
        return changed;
    }

    public void setConfig(CommentedConfig config) {
        this.config = config;
    }

    public static class ConfigValue<T> {
        private final ForgeConfigSpec[] spec;
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> check;

        ConfigValue(Builder builder, String name, T defaultValue, Predicate<Object> check) {
            this.spec = builder.spec;
            this.path = new ArrayList<>(builder.path);
            this.path.add(name);
            this.defaultValue = defaultValue;
            this.comment = builder.comment;
            this.check = check;
            builder.comment = null;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (spec[0] == null || spec[0].config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return (T) spec[0].config.get(path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String name, boolean defaultValue) {
            super(builder, name, defaultValue, Boolean.class::isInstance);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String name, int defaultValue, int min, int max) {
            super(builder, name, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }
    }

    public static class Builder {
        private final ForgeConfigSpec[] spec = new ForgeConfigSpec[1];
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private String comment;

        /**
         * Adds the whole name as one path element, while Forge splits a dotted name into several.
         */
        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            String range = "Range: " + min + " ~ " + max;
            comment = comment == null ? range : comment + "\n" + range;
            return add(new IntValue(this, name, defaultValue, min, max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(this, name, defaultValue));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(this, name, defaultValue, validator));
        }

        public ForgeConfigSpec build() {
            spec[0] = new ForgeConfigSpec(values);
            return spec[0];
        }
    }
}
