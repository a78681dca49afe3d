// Stand-in for the host (Minecraft/NeoForge): a namespaced id.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation parse(String id) {
        int c = id.indexOf(':');
        // Nothing is validated here; Minecraft throws on invalid characters.
        return c < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, c), id.substring(c + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
