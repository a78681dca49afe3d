// Stand-in for the host (Minecraft/NeoForge): named render layers.
package net.minecraft.client.renderer;

/**
 * Only a name is kept, with none of the vertex format or draw state of the game's RenderType.
 */
public final class RenderType {
    private static final RenderType TRANSLUCENT = new RenderType("translucent"), DEBUG_FILLED_BOX =
            new RenderType("debug_filled_box"), LINES = new RenderType("lines"), ENTITY = new RenderType("entity_cutout");
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    public static RenderType debugFilledBox() {
        return DEBUG_FILLED_BOX;
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType entityCutout() {
        return ENTITY;
    }

    @Override
    public String toString() {
        return name;
    }
}
