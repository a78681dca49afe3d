// Stand-in for the host (Minecraft/NeoForge): a GUI screen holding buttons.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    public final List<Button> renderables = new ArrayList<>();
    public int width, height;
    protected Font font;
    protected Minecraft minecraft;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() {}

    protected <T extends Button> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    /**
     * Empty here, whereas the game's Screen draws every widget in renderables.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    public boolean keyPressed(int key, int scan, int mods) {
        // Only Escape is handled, with no shouldCloseOnEsc check and none of the game's Tab or
        // arrow focus navigation.
        if (key != GLFW.GLFW_KEY_ESCAPE) return false;
        onClose();
        return true;
    }

    public void onClose() {
        Minecraft.getInstance().setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    /**
     * Checks only the Control keys, whereas the game checks the Command keys on macOS.
     */
    public static boolean hasControlDown() {
        Minecraft mc = Minecraft.getInstance();
        return mc.isKeyDown(InputConstants.KEY_LCONTROL) || mc.isKeyDown(InputConstants.KEY_RCONTROL);
    }

    public static boolean hasShiftDown() {
        Minecraft mc = Minecraft.getInstance();
        return mc.isKeyDown(InputConstants.KEY_LSHIFT) || mc.isKeyDown(InputConstants.KEY_RSHIFT);
    }
}
