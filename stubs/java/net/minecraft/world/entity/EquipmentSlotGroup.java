// Stand-in for the host (Minecraft/NeoForge): groups of equipment slots a modifier applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND
}
