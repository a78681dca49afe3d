// Stand-in for the host (Minecraft/NeoForge): a tag of registry entries, read from data/<ns>/tags/<registry>/<path>.json.
package net.minecraft.tags;

import com.electronwill.nightconfig.json.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> LOADED = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    @SuppressWarnings("unchecked")
    public boolean contains(T value) {
        Registry<T> reg = (Registry<T>) BuiltInRegistries.REGISTRIES.get(registry);
        return members().contains(reg.getKey(value));
    }

    private synchronized Set<ResourceLocation> members() {
        Set<ResourceLocation> set = LOADED.get(this);
        if (set != null) return set;
        set = new HashSet<>();
        String file = "/data/" + location.getNamespace() + "/tags/" + registry.location().getPath() + "/" + location.getPath() + ".json";
        try (InputStream in = TagKey.class.getResourceAsStream(file)) {
            if (in != null) {
                // Reads only the first classpath copy of the file, unlike the game, which merges
                // the tag from every data pack and honours "replace" and optional entries.
                List<?> values = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).get("values");
                for (Object v : values) {
                    String id = String.valueOf(v);
                    if (id.startsWith("#")) set.addAll(new TagKey<>(registry, ResourceLocation.parse(id.substring(1))).members());
                    else set.add(ResourceLocation.parse(id));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LOADED.put(this, set);
        return set;
    }
}
