// Stand-in for the host (Minecraft/NeoForge): the loader's handle on one mod.
package net.neoforged.fml;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        ModConfig.CONFIGS.add(new ModConfig(type, spec, modId));
    }
}
