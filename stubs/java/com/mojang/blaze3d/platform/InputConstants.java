// Stand-in for the host (Minecraft/NeoForge): GLFW key and action constants.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_LCONTROL = GLFW.GLFW_KEY_LEFT_CONTROL, KEY_RCONTROL = GLFW.GLFW_KEY_RIGHT_CONTROL;
    public static final int KEY_LSHIFT = GLFW.GLFW_KEY_LEFT_SHIFT, KEY_RSHIFT = GLFW.GLFW_KEY_RIGHT_SHIFT;
    public static final int PRESS = GLFW.GLFW_PRESS, RELEASE = GLFW.GLFW_RELEASE;

    public enum Type { KEYSYM }

    private InputConstants() {}
}
