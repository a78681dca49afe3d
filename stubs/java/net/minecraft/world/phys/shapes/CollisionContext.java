// Stand-in for the host (Minecraft/NeoForge): who a collision test is for.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() {};
    }
}
