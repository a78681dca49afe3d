// Stand-in for the host (Minecraft/NeoForge): read access to a world.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    boolean isLoaded(BlockPos pos);
}
