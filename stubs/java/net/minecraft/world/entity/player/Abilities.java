// Stand-in for the host (Minecraft/NeoForge): a player's game-mode abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
