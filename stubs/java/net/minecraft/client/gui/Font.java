// Stand-in for the host (Minecraft/NeoForge): a fixed-width font, 6 px per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(String s) {
        return 6 * s.length();
    }

    public int width(Component c) {
        return width(c.getString());
    }
}
