// Stand-in for the host (Minecraft/NeoForge): a fluid source block.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
    public LiquidBlock(Properties properties) {
        super(properties);
    }
}
