// Stand-in for the host (Minecraft/NeoForge): a key binding's modifier key.
package net.neoforged.neoforge.client.settings;

public enum KeyModifier { CONTROL, SHIFT, ALT, NONE }
