// Stand-in for the host (Minecraft/NeoForge): the stock key conflict contexts.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext { UNIVERSAL, GUI, IN_GAME }
