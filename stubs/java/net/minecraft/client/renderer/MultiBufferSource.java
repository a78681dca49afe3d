// Stand-in for the host (Minecraft/NeoForge): buffers per render type, recording what was drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> pending = new LinkedHashMap<>();
        public final Map<RenderType, List<Vertex>> drawn = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Each call appends to the same pending list for that type, and endBatch moves it into
            // drawn to be inspected, where the game's BufferSource draws and discards it.
            return new Recorder(pending.computeIfAbsent(type, t -> new ArrayList<>()));
        }

        public void endBatch(RenderType type) {
            List<Vertex> v = pending.remove(type);
            if (v != null) drawn.computeIfAbsent(type, t -> new ArrayList<>()).addAll(v);
        }

        public void endBatch() {
            for (RenderType t : new ArrayList<>(pending.keySet())) endBatch(t);
        }
    }

    final class Vertex {
        public final float x, y, z;
        public int r = 255, g = 255, b = 255, a = 255;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    final class Recorder implements VertexConsumer {
        private final List<Vertex> out;
        private Vertex last;

        Recorder(List<Vertex> out) {
            this.out = out;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            out.add(last = new Vertex(x, y, z));
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            last.r = r; last.g = g; last.b = b; last.a = a;
            return this;
        }

        /**
         * UVs, overlay, light and normals are discarded; only position and colour are recorded.
         */
        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    }
}
