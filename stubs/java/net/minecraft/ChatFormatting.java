// Stand-in for the host (Minecraft/NeoForge): text colours.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, AQUA, GOLD, RED
}
