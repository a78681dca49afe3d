// Stand-in for the host (Minecraft/NeoForge): box drawing helpers (faces as quads, edges as line pairs).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    private static final int[] FACES = {0, 1, 5, 4, 2, 6, 7, 3, 0, 2, 3, 1, 4, 5, 7, 6, 0, 4, 6, 2, 1, 3, 7, 5};

    /**
     * Emits 24 vertices, four per face as separate quads, rather than the game's chained triangle
     * strip.
     */
    public static void addChainedFilledBoxVertices(PoseStack pose, VertexConsumer c, double x0, double y0, double z0,
                                                   double x1, double y1, double z1, float r, float g, float b, float a) {
        box(pose, c, x0, y0, z0, x1, y1, z1, (int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }

    public static void box(PoseStack pose, VertexConsumer c, double x0, double y0, double z0,
                           double x1, double y1, double z1, int r, int g, int b, int a) {
        double[] box = {x0, y0, z0, x1, y1, z1};
        for (int i : FACES) corner(pose, c, box, i, r, g, b, a);
    }

    /**
     * Each of the 12 edges is one pair of vertices with no normal set, whereas the game's version
     * also sets a normal per vertex.
     */
    public static void renderLineBox(PoseStack pose, VertexConsumer c, AABB aabb, float r, float g, float b, float a) {
        double[] box = {aabb.minX, aabb.minY, aabb.minZ, aabb.maxX, aabb.maxY, aabb.maxZ};
        int ri = (int) (r * 255), gi = (int) (g * 255), bi = (int) (b * 255), ai = (int) (a * 255);
        for (int i = 0; i < 8; i++) {
            for (int bit = 1; bit < 8; bit <<= 1) {
                if ((i & bit) != 0) continue;
                corner(pose, c, box, i, ri, gi, bi, ai);
                corner(pose, c, box, i | bit, ri, gi, bi, ai);
            }
        }
    }

    private static void corner(PoseStack pose, VertexConsumer c, double[] box, int i, int r, int g, int b, int a) {
        c.addVertex(pose.last(), (float) box[(i & 1) != 0 ? 3 : 0], (float) box[(i & 2) != 0 ? 4 : 1],
                (float) box[(i & 4) != 0 ? 5 : 2]).setColor(r, g, b, a);
    }
}
