// Stand-in for the host (Minecraft/NeoForge): block entity renderers; only chests have one, drawing their box.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private static final BlockEntityRenderer<BlockEntity> CHEST = (be, partial, pose, buffers, light, overlay) ->
            LevelRenderer.box(pose, buffers.getBuffer(RenderType.entityCutout()),
                    1 / 16.0, 0, 1 / 16.0, 15 / 16.0, 14 / 16.0, 15 / 16.0, 255, 255, 255, 255);

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E be) {
        // Only chests get a renderer here, a plain box; Minecraft returns each type's registered
        // renderer.
        return be.getType() == BlockEntityType.CHEST ? (BlockEntityRenderer<E>) CHEST : null;
    }
}
