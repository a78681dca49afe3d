package com.pelratec.client;

import com.pelratec.build.AreaPlanner;
import com.pelratec.build.AreaShape;
import com.pelratec.copy.ClientCopyCache;
import com.pelratec.copy.CopyTemplate;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Renders semi-transparent previews of staff actions:
 *  - Build / Destruction / Exchange: the blocks the planned move targets,
 *    deduced client-side from the area planner.
 *  - Paste: the template's blocks that would land on replaceable positions.
 *  - Copy / Cut: just a selection box.
 * Plus a coloured outline of the area the move covers.
 *
 * Ghosts are drawn with the block's real model (slabs, stairs, fences,
 * panes…), block entities through their own renderer, and anything else
 * visible as a filled box. Destruction and exchange ghosts are slightly
 * inflated; build ghosts are slightly inset.
 */
@EventBusSubscriber(modid = "magic_building_staffs", value = Dist.CLIENT)
public final class GhostRenderer {

    /**
     * Alpha for ghost models and filled boxes. Block-entity ghosts are tinted with alpha 1.0
     * instead.
     */
    public static final float ALPHA = 0.4f;
    /** Per-frame cap on individually rendered ghosts. */
    private static final int MAX_GHOSTS = 4096;

    private record Ghost(BlockPos pos, BlockState state) {}

    /** Linear tint colour for a mode. */
    public static int colour(StaffMode mode) {
        return switch (mode) {
            case BUILD, BUILD_TO_ME -> 0x4A90FF;
            case EXCHANGE -> 0xFFD23F;
            case DESTRUCTION -> 0xFF3B3B;
            case COPY, CUT, PASTE -> 0x4CD964;
        };
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // The event fires once per stage. Without this filter the preview would be drawn several
        // times per frame; drawing after translucent blocks lets ghosts blend over the finished
        // world.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (player == null || level == null) return;
        if (mc.screen != null) return; // don't draw through menus

        ItemStack staff = StaffItem.heldStaff(player);
        if (staff.isEmpty()) return;
        // A preview needs a block under the crosshair. Misses and entity hits draw nothing.
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;

        StaffMode mode = StaffItem.getMode(staff);
        BlockPos clicked = hit.getBlockPos();
        List<Ghost> ghosts = new ArrayList<>();
        AABB outline = null;
        // Destruction/exchange previews are drawn slightly inflated so the
        // ghost engulfs the existing block.
        boolean over = false;

        switch (mode) {
            case COPY, CUT -> {
                GlobalPos c1 = StaffItem.getCopyCorner(staff);
                // Copy only ever uses the first corner; only Cut reads a second one.
                GlobalPos c2 = mode == StaffMode.CUT ? StaffItem.getCopyCorner2(staff) : null;
                boolean here1 = c1 != null && c1.dimension().equals(level.dimension());
                // A corner stored in another dimension is ignored, and the clicked block takes its
                // place.
                BlockPos a = here1 ? c1.pos() : clicked;
                BlockPos b = here1 && c2 != null && c2.dimension().equals(level.dimension())
                        ? c2.pos() : clicked;
                // The +1 on the max side makes the box cover the whole far block. For example,
                // corners (0,0,0) and (2,0,0) give a box 3 blocks wide.
                outline = new AABB(
                        Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                        Math.max(a.getX(), b.getX()) + 1, Math.max(a.getY(), b.getY()) + 1, Math.max(a.getZ(), b.getZ()) + 1);
            }
            case PASTE -> {
                CopyTemplate t = ClientCopyCache.get();
                if (t.isEmpty()) return;
                BlockPos anchor = AreaShape.buildAnchor(clicked, hit.getDirection(),
                        level.getBlockState(clicked).canBeReplaced());
                Direction facing = CopyTemplate.rotated(player.getDirection(),
                        StaffItem.getPasteRotation(staff));
                for (CopyTemplate.Placed p : t.placements(anchor, facing)) {
                    // Only positions that are currently replaceable get a ghost, so occupied cells
                    // in the template are not previewed.
                    if (level.getBlockState(p.pos()).canBeReplaced()) {
                        ghosts.add(new Ghost(p.pos(), p.state()));
                    }
                }
            }
            default -> {
                if (!AreaPlanner.hasPreview(mode)) return;
                boolean destroy = mode == StaffMode.DESTRUCTION;
                BlockState block = StaffItem.getBuildBlock(staff);
                // Build and Exchange need a chosen block to show anything. Destruction shows
                // whatever is already there.
                if (block == null && !destroy) return;
                // Destruction shows the current state of each target; build and
                // exchange show the chosen block.
                over = destroy || mode == StaffMode.EXCHANGE;
                for (BlockPos p : AreaPlanner.plan(level, player, staff, clicked,
                        hit.getDirection()).targets()) {
                    ghosts.add(new Ghost(p, destroy ? level.getBlockState(p) : block));
                }
            }
        }

        // Reached only when Paste or the planner produced no targets.
        if (ghosts.isEmpty() && outline == null) return;

        int rgb = colour(mode);
        // Unpacks 0xRRGGBB into 0..1 floats. For example, 0xFF3B3B gives r 1.0, g and b about
        // 0.23.
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;

        PoseStack pose = event.getPoseStack();
        Vec3 cam = event.getCamera().getPosition();

        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();

        if (!ghosts.isEmpty()) {
            // Destruction/exchange ghosts inflate slightly so they're fully
            // visible; build ghosts are inset to avoid z-fighting.
            float scale = over ? 1.01f : 0.996f;
            // Shift keeps the scaled cube centred in its cell. Scale 1.01 gives shift -0.005,
            // growing each side by 0.005; scale 0.996 gives 0.002, an inset of 0.002 per side.
            double shift = (1 - scale) / 2.0f;
            BlockRenderDispatcher dispatcher = mc.getBlockRenderer();
            // Tints models toward the mode colour (a flat alpha overwrite would
            // wash out every material the same way).
            VertexConsumer translucent = new TintedConsumer(
                    buffers.getBuffer(RenderType.translucent()), r, g, b, ALPHA);
            // Every model layer is redirected into the one tinted translucent buffer.
            MultiBufferSource ghostSource = type -> translucent;
            // Block entities get their own renderer; other blocks that have no
            // model but are not invisible get a filled box so they are never
            // invisible.
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
            int drawn = 0;
            List<BlockPos> boxes = new ArrayList<>();
            List<Ghost> special = new ArrayList<>();
            // Bounds include every ghost, even those past the cap, so the outline always shows the
            // full area.
            for (Ghost gh : ghosts) {
                BlockPos p = gh.pos();
                minX = Math.min(minX, p.getX());
                minY = Math.min(minY, p.getY());
                minZ = Math.min(minZ, p.getZ());
                maxX = Math.max(maxX, p.getX());
                maxY = Math.max(maxY, p.getY());
                maxZ = Math.max(maxZ, p.getZ());
                // Ghosts past MAX_GHOSTS still widen the bounds but are not drawn at all.
                if (drawn++ >= MAX_GHOSTS) continue;
                boolean hasRenderer = blockEntityFor(gh.state(), level) != null;
                // A state with both a model and a block-entity renderer is drawn both ways.
                if (hasRenderer) special.add(gh);
                // A non-model shape without a renderer becomes a box. An INVISIBLE one without a
                // renderer draws nothing.
                if (gh.state().getRenderShape() != RenderShape.MODEL) {
                    if (!hasRenderer && gh.state().getRenderShape() != RenderShape.INVISIBLE) {
                        boxes.add(p);
                    }
                } else {
                    pose.pushPose();
                    pose.translate(p.getX() - cam.x + shift, p.getY() - cam.y + shift, p.getZ() - cam.z + shift);
                    pose.scale(scale, scale, scale);
                    // Full-bright lighting keeps ghosts readable in dark or unlit spots.
                    dispatcher.renderSingleBlock(gh.state(), pose, ghostSource, LightTexture.FULL_BRIGHT,
                            OverlayTexture.NO_OVERLAY, ModelData.EMPTY, RenderType.translucent());
                    pose.popPose();
                }
            }
            // The model ghosts must be flushed before the block-entity pass, which pulls buffers
            // through a different source.
            buffers.endBatch(RenderType.translucent());
            if (!special.isEmpty()) {
                // Every buffer request gets its own tint wrapper, so each render type keeps its
                // own underlying buffer.
                MultiBufferSource tinted = type -> new TintedConsumer(
                        buffers.getBuffer(type), r, g, b, 1.0f);
                float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
                for (Ghost gh : special) {
                    BlockEntity be = blockEntityFor(gh.state(), level);
                    BlockPos p = gh.pos();
                    pose.pushPose();
                    // Block entities are drawn at their exact cell, without the scale and shift
                    // used for models.
                    pose.translate(p.getX() - cam.x, p.getY() - cam.y, p.getZ() - cam.z);
                    // A throwing renderer costs only its own ghost, which falls
                    // back to a filled box.
                    try {
                        mc.getBlockEntityRenderDispatcher()
                                .getRenderer(be)
                                .render(be, partial, pose, tinted,
                                        LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
                    } catch (RuntimeException e) {
                        // If the renderer throws, the ghost falls back to a filled box.
                        boxes.add(p);
                    }
                    pose.popPose();
                }
                // Flushes every render type the block-entity renderers asked for.
                buffers.endBatch();
            }
            if (!boxes.isEmpty()) {
                VertexConsumer fill = buffers.getBuffer(RenderType.debugFilledBox());
                // Same inflate/inset idea as the models' scale, to avoid z-fighting.
                double in = over ? -0.005 : 0.002;
                for (BlockPos p : boxes) {
                    double x = p.getX() - cam.x, y = p.getY() - cam.y, z = p.getZ() - cam.z;
                    LevelRenderer.addChainedFilledBoxVertices(pose, fill,
                            x + in, y + in, z + in, x + 1 - in, y + 1 - in, z + 1 - in,
                            r, g, b, ALPHA);
                }
                buffers.endBatch(RenderType.debugFilledBox());
            }
            // Build and Paste don't set an outline, so it is taken from the ghost bounds, with +1
            // to cover the far block.
            if (outline == null) {
                outline = new AABB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
            }
        }

        // The 0.004 inflation keeps the lines off the block faces.
        LevelRenderer.renderLineBox(pose, buffers.getBuffer(RenderType.lines()),
                outline.move(-cam.x, -cam.y, -cam.z).inflate(0.004), r, g, b, 0.9f);
        buffers.endBatch(RenderType.lines());
    }

    /** Preview block entities per state; NONE marks states without a renderer. */
    private static final Map<BlockState, BlockEntity> PREVIEW_BE = new HashMap<>();
    /**
     * Sentinel compared by identity. It caches "no renderer" so those states are not retried every
     * frame, and it is never rendered.
     */
    private static final BlockEntity NONE = new BlockEntity(
            BlockEntityType.FURNACE, BlockPos.ZERO, Blocks.FURNACE.defaultBlockState()) {};

    /**
     * A cached block entity for the state when a client renderer exists for
     * it, else null.
     */
    private static BlockEntity blockEntityFor(BlockState state, ClientLevel level) {
        if (state.getBlock() instanceof EntityBlock eb) {
            // One block entity per state, created at BlockPos.ZERO and reused for every position
            // and frame. Entries are never removed.
            BlockEntity be = PREVIEW_BE.computeIfAbsent(state, s -> {
                try {
                    BlockEntity made = eb.newBlockEntity(BlockPos.ZERO, s);
                    // A null block entity or one without a client renderer is cached as NONE.
                    return made != null
                            && Minecraft.getInstance().getBlockEntityRenderDispatcher()
                                    .getRenderer(made) != null
                            ? made : NONE;
                } catch (RuntimeException e) {
                    // A constructor that throws is cached as NONE too, so it only fails once.
                    return NONE;
                }
            });
            if (be == NONE) return null;
            // Set on every call because the cached block entity is shared and the client level can
            // change.
            be.setLevel(level); // renderers may read the world through their BE
            return be;
        }
        return null;
    }

    /** Tints one consumer's vertices toward the mode colour with fixed alpha
     *  (used for both the ghost models and the block-entity path). */
    private record TintedConsumer(VertexConsumer inner, float r, float g, float b, float a)
            implements VertexConsumer {
        /**
         * All methods except setColor pass through unchanged.
         */
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            inner.addVertex(x, y, z);
            return this;
        }

        /**
         * Each channel factor is 0.5 + 0.5 × staff colour. With the build colour (r ≈ 0.29), red
         * 200 becomes about 129. The incoming alpha is ignored and replaced by a × 255; 0.4 gives
         * 102.
         */
        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            // Soft multiply: keep the block's own colour information, lean it
            // toward the staff colour.
            inner.setColor(
                    (int) (red * (0.5f + 0.5f * r)),
                    (int) (green * (0.5f + 0.5f * g)),
                    (int) (blue * (0.5f + 0.5f * b)),
                    (int) (a * 255));
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            inner.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            inner.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            inner.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            inner.setNormal(x, y, z);
            return this;
        }
    }

    private GhostRenderer() {}
}
