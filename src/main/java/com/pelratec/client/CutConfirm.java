package com.pelratec.client;

import com.pelratec.build.BlockRules;
import com.pelratec.copy.ClientCopyCache;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.network.CutConfirmPayload;
import com.pelratec.network.DiscardCutPayload;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Asks for confirmation before a Cut does anything. The server owns the real area and session
 * state; this only gates the confirm-and-send. Ctrl + use opens the cut confirmation for the
 * selected area; a plain use on a block while a cut is still pending asks before discarding it.
 */
@EventBusSubscriber(modid = "magic_building_staffs", value = Dist.CLIENT)
public final class CutConfirm {
    /** Above this volume, the selection isn't counted block by block. */
    private static final long COUNT_LIMIT = 1_000_000L;

    @SubscribeEvent
    public static void onUse(InputEvent.InteractionKeyMappingTriggered event) {
        // Only the use key matters here; attack and pick-block pass through.
        if (!event.isUseItem()) return;
        var mc = Minecraft.getInstance();
        var player = mc.player;
        var level = mc.level;
        if (player == null || level == null) return;
        ItemStack staff = StaffItem.heldStaff(player);
        if (staff.isEmpty() || StaffItem.getMode(staff) != StaffMode.CUT) return;

        // Ctrl here is the GLFW poll only, not ClientEvents' tracked Ctrl state.
        if (Screen.hasControlDown()) {
            // Ctrl + use: confirm-and-cut the selected area.
            event.setCanceled(true);
            // Stops the arm swing, because the use was swallowed and nothing happens in the world
            // yet.
            event.setSwingHand(false);
            confirmCut(mc, player, level, staff);
            return;
        }
        // Sneak-use, and any use with no pending cut, go on to normal item handling.
        if (player.isShiftKeyDown() || !ClientCopyCache.hasCut()) return;
        // A staged cut is pending — confirm discarding it before going on.
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
        event.setCanceled(true);
        event.setSwingHand(false);
        // Captured now, so the discard targets the block looked at when the dialog opened, not
        // where the player looks later.
        BlockPos pos = hit.getBlockPos();
        mc.setScreen(new ConfirmScreen(accepted -> {
            if (accepted) PacketDistributor.sendToServer(new DiscardCutPayload(pos));
            mc.setScreen(null);
        },
                Component.translatable("screen.magic_building_staffs.recut_title").withStyle(ChatFormatting.GOLD),
                Component.translatable("screen.magic_building_staffs.recut_body"),
                Component.translatable("screen.magic_building_staffs.cut_continue"),
                Component.translatable("gui.cancel")));
    }

    /**
     * Confirm-and-cut off Ctrl + use. Uses the client's view of the selection corners and opens a
     * confirm dialog describing what the cut would take.
     */
    private static void confirmCut(Minecraft mc,
                                   LocalPlayer player,
                                   ClientLevel level,
                                   ItemStack staff) {
        GlobalPos c1 = StaffItem.getCopyCorner(staff);
        GlobalPos c2 = StaffItem.getCopyCorner2(staff);
        // Both corners must be set and in the player's current dimension, or the cut can't be
        // described.
        if (c1 == null || c2 == null
                || !c1.dimension().equals(level.dimension()) || !c2.dimension().equals(level.dimension())) {
            player.displayClientMessage(Component.translatable("message.magic_building_staffs.no_corner2"), true);
            return;
        }
        // Only one cut may be pending at a time, so the new cut is refused and no dialog opens.
        if (ClientCopyCache.hasCut()) {
            player.displayClientMessage(Component.translatable("message.magic_building_staffs.cut_pending"), true);
            return;
        }
        BlockPos a = c1.pos();
        BlockPos b = c2.pos();
        // Inclusive box size. Corners (0,0,0) and (9,4,2) give 10 × 5 × 3 = 150. The first factor
        // is cast to long, so the products don't overflow int, though each per-axis span is still
        // computed in int.
        long volume = (long) (Math.abs(a.getX() - b.getX()) + 1) * (Math.abs(a.getY() - b.getY()) + 1)
                * (Math.abs(a.getZ() - b.getZ()) + 1);
        MutableComponent body = Component.empty();
        // Above the limit no count is taken, so the client thread doesn't walk millions of
        // positions for a dialog.
        if (volume <= COUNT_LIMIT) {
            // Count the blocks the cut would take: not ignored, copyable and not unbreakable.
            int count = 0;
            for (BlockPos p : BlockPos.betweenClosed(a, b)) {
                BlockState s = level.getBlockState(p);
                // A negative destroy speed marks an unbreakable block, which the cut would not
                // take.
                if (!BlockRules.isIgnored(s) && BlockRules.canCopy(s) && s.getDestroySpeed(level, p) >= 0f) count++;
            }
            body.append(Component.translatable("screen.magic_building_staffs.cut_body", count));
            // A second pass over the same box, this time collecting block entities for the
            // warning.
            Map<Block, Integer> contents = ContentsCheck.find(level, BlockPos.betweenClosed(a, b));
            if (!contents.isEmpty()) body.append("\n\n").append(ContentsCheck.warning(contents));
        } else {
            body.append(Component.translatable("screen.magic_building_staffs.cut_body_large"));
            // No count, so no block-entity list either.
            body.append("\n\n").append(Component.translatable("screen.magic_building_staffs.contents_warning_unknown"));
        }
        // Shown even when the held copy is too large to preview, because it will still be
        // replaced.
        if (!ClientCopyCache.get().isEmpty() || ClientCopyCache.tooLargeToPreview()) {
            body.append("\n\n").append(Component.translatable("screen.magic_building_staffs.cut_replaces_copy"));
        }
        mc.setScreen(new ConfirmScreen(accepted -> {
            if (accepted) PacketDistributor.sendToServer(new CutConfirmPayload());
            // The dialog closes on either answer; only acceptance sends the cut request.
            mc.setScreen(null);
        },
                Component.translatable("screen.magic_building_staffs.cut_title").withStyle(ChatFormatting.GOLD),
                body,
                Component.translatable("screen.magic_building_staffs.cut_continue"),
                Component.translatable("gui.cancel")));
    }

    private CutConfirm() {}
}
