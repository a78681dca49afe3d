// Stand-in for the host (Minecraft/NeoForge): a stack of translate/scale transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;

public class PoseStack {
    private final ArrayDeque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose());
    }

    public void pushPose() {
        Pose p = last(), c = new Pose();
        c.tx = p.tx; c.ty = p.ty; c.tz = p.tz; c.sx = p.sx; c.sy = p.sy; c.sz = p.sz;
        stack.push(c);
    }

    public void popPose() {
        stack.pop();
    }

    public Pose last() {
        return stack.peek();
    }

    public void translate(double x, double y, double z) {
        Pose p = last();
        p.tx += p.sx * x; p.ty += p.sy * y; p.tz += p.sz * z;
    }

    public void scale(float x, float y, float z) {
        Pose p = last();
        p.sx *= x; p.sy *= y; p.sz *= z;
    }

    /**
     * Minecraft's Pose holds matrices including rotation; this stub keeps only per-axis
     * translation and scale.
     */
    public static final class Pose {
        double tx, ty, tz, sx = 1, sy = 1, sz = 1;
    }
}
