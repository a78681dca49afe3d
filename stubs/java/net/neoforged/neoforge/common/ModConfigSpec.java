// Stand-in for the host (Minecraft/NeoForge): a config spec whose values are read from a loaded file; reading before that throws.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<IntValue> values;

    private ModConfigSpec(List<IntValue> values) {
        this.values = values;
    }

    // Each value takes the file's entry when it is a whole number in range, else its default.
    @Override
    public void load(UnmodifiableConfig config) {
        for (IntValue v : values) {
            Object raw = config.get(v.name);
            v.value = raw instanceof Number n && n.longValue() >= v.min && n.longValue() <= v.max ? n.intValue() : v.def;
        }
    }

    @Override
    public void unload() {
        values.forEach(v -> v.value = null);
    }

    public static class Builder {
        private final List<IntValue> values = new ArrayList<>();

        public Builder comment(String comment) {
            return this;
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            IntValue v = new IntValue(name, def, min, max);
            values.add(v);
            return v;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class IntValue {
        private final String name;
        private final int def, min, max;
        private Integer value;

        IntValue(String name, int def, int min, int max) {
            this.name = name;
            this.def = def;
            this.min = min;
            this.max = max;
        }

        public Integer get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + name);
            return value;
        }
    }
}
