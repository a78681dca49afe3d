// Stand-in for the host (Minecraft/NeoForge): extra model data (none here).
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {}
}
