// Stand-in for the host (Minecraft/NeoForge): a GUI canvas that records the strings drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Text(String text, int x, int y, int colour) {}

    public final List<Text> drawn = new ArrayList<>();
    private final int width, height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    /**
     * Records the text instead of drawing it; font and shadow are ignored, and unlike the game's
     * GuiGraphics nothing is returned.
     */
    public void drawString(Font font, Component text, int x, int y, int colour, boolean shadow) {
        drawn.add(new Text(text.getString(), x, y, colour));
    }

    public void drawString(Font font, Component text, int x, int y, int colour) {
        drawString(font, text, x, y, colour, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int colour) {
        drawCenteredString(font, text.getString(), x, y, colour);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int colour) {
        drawn.add(new Text(text, x - font.width(text) / 2, y, colour));
    }
}
