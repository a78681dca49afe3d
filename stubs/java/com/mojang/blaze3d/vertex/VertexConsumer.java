// Stand-in for the host (Minecraft/NeoForge): a sink of vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int r, int g, int b, int a);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    /**
     * Unlike Minecraft, applies only the pose's translation and scale.
     */
    default VertexConsumer addVertex(PoseStack.Pose p, float x, float y, float z) {
        return addVertex((float) (p.tx + p.sx * x), (float) (p.ty + p.sy * y), (float) (p.tz + p.sz * z));
    }
}
