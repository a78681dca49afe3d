// Stand-in for the host (Minecraft/NeoForge): a mod's registered config; server configs load from a world's serverconfig folder.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public record ModConfig(Type type, IConfigSpec spec, String modId) {
    public static final List<ModConfig> CONFIGS = new ArrayList<>();

    public enum Type {
        COMMON, CLIENT, SERVER
    }

    public String fileName() {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    // Loads every config of the type from its file in the folder; a missing file leaves every value at its default.
    public static void loadAll(Type type, Path folder) {
        for (ModConfig c : CONFIGS) {
            if (c.type != type) continue;
            Path file = folder.resolve(c.fileName());
            if (!Files.exists(file)) {
                c.spec.load(Config.inMemory());
                continue;
            }
            try (Reader in = Files.newBufferedReader(file)) {
                c.spec.load(new TomlParser().parse(in));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static void unloadAll(Type type) {
        CONFIGS.stream().filter(c -> c.type == type).forEach(c -> c.spec.unload());
    }
}
