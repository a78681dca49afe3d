// Stand-in for the host (Minecraft/NeoForge): where a key binding is active.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {}
