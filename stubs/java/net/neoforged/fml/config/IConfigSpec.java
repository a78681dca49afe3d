// Stand-in for the host (Minecraft/NeoForge): a config spec the loader fills from a file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec {
    void load(UnmodifiableConfig config);

    void unload();
}
