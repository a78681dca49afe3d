// Stand-in for the host (Minecraft/NeoForge): draws a block model as its unit cube.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource source, int light, int overlay,
                                  ModelData data, RenderType type) {
        if (state.getRenderShape() != RenderShape.MODEL) return;
        // Draws a plain white unit cube for any model-shaped block, not the block's baked model as
        // Minecraft does.
        LevelRenderer.box(pose, source.getBuffer(type), 0, 0, 0, 1, 1, 1, 255, 255, 255, 255);
    }
}
