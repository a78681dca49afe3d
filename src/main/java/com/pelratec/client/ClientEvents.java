package com.pelratec.client;

import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.network.CycleModePayload;
import com.pelratec.network.HistoryPayload;
import com.pelratec.network.RotatePastePayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side input. Mode cycling uses the mouse wheel while sneaking. Paste rotation works both
 * with Ctrl + scroll and with a dedicated rotate key.
 */
@EventBusSubscriber(modid = "magic_building_staffs", value = Dist.CLIENT)
public final class ClientEvents {
    /**
     * Staff-held state and mode from the previous tick, so the mode overlay shows only when a
     * staff is picked up or its mode changes.
     */
    private static boolean wasHolding = false;
    private static StaffMode lastMode = null;

    /**
     * Ctrl state tracked from the raw key events, OR'd with the GLFW poll, in case polling alone
     * doesn't report Ctrl as held.
     */
    private static boolean ctrlHeld = false;

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // Only press and release change the tracked state; key-repeat events leave it as it is.
        if (event.getKey() == InputConstants.KEY_LCONTROL || event.getKey() == InputConstants.KEY_RCONTROL) {
            if (event.getAction() == InputConstants.PRESS) {
                ctrlHeld = true;
            } else if (event.getAction() == InputConstants.RELEASE) {
                ctrlHeld = false;
            }
        }
    }

    private static boolean ctrlDown() {
        return ctrlHeld || Screen.hasControlDown();
    }

    private static void rotate(boolean clockwise) {
        DebugLog.client("rotate request sent, clockwise=" + clockwise);
        PacketDistributor.sendToServer(new RotatePastePayload(clockwise));
    }

    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        var player = Minecraft.getInstance().player;
        // Ctrl + scroll and sneak + scroll both need a staff in hand; otherwise the event passes
        // through untouched.
        if (player == null || Minecraft.getInstance().screen != null) return; // never steal scroll from GUIs

        ItemStack staff = StaffItem.heldStaff(player);
        if (staff.isEmpty()) return;
        double dy = event.getScrollDeltaY();
        if (dy == 0) return;

        // Ctrl + scroll rotates the Paste preview — checked before sneak, which Ctrl doesn't need.
        if (StaffItem.getMode(staff) == StaffMode.PASTE) {
            DebugLog.client("scroll in Paste: dy=" + dy
                    + " ctrlTracked=" + ctrlHeld
                    + " ctrlPolled=" + Screen.hasControlDown()
                    + " sneak=" + player.isShiftKeyDown());
            if (ctrlDown()) {
                // Cancelled so the hotbar slot doesn't also change on the same scroll.
                event.setCanceled(true);
                rotate(dy < 0); // scroll-down → clockwise
                return;
            }
        }

        if (!player.isShiftKeyDown()) return; // plain scrolling falls through to the hotbar

        event.setCanceled(true);
        PacketDistributor.sendToServer(new CycleModePayload(dy < 0)); // scroll-down → next mode
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        var player = Minecraft.getInstance().player;
        // Cleared with no player, so the overlay shows again once a staff is held after rejoining.
        if (player == null) {
            wasHolding = false;
            lastMode = null;
            return;
        }
        // Only trust our Ctrl tracking while the window is focused with no GUI open; otherwise a
        // swallowed key-release could leave it stuck on and make plain scrolling do nothing.
        var mc = Minecraft.getInstance();
        if (!mc.isWindowActive() || mc.screen != null) ctrlHeld = false;
        ItemStack staff = StaffItem.heldStaff(player);
        boolean holding = !staff.isEmpty();

        // Rotation key for the Paste preview.
        while (ModKeys.ROTATE.consumeClick()) {
            // Queued clicks are drained every tick even when they do nothing, so presses made
            // without a staff don't fire later when one is picked up.
            if (holding && StaffItem.getMode(staff) == StaffMode.PASTE) {
                rotate(!player.isShiftKeyDown()); // plain = clockwise, sneak = counterclockwise
            }
        }

        // Undo / redo the staff's most recent edit. Only while actually holding a staff, so the
        // keys don't hijack anything outside the mod.
        while (ModKeys.UNDO.consumeClick()) {
            // false asks the server to undo and true asks it to redo.
            if (holding) PacketDistributor.sendToServer(new HistoryPayload(false));
        }
        while (ModKeys.REDO.consumeClick()) {
            if (holding) PacketDistributor.sendToServer(new HistoryPayload(true));
        }

        // Settings key: opens the held staff's settings screen, only without Ctrl held.
        while (ModKeys.SETTINGS.consumeClick()) {
            if (!holding) continue;
            // This checks only the polled Ctrl state, not the tracked one used for scroll
            // rotation.
            if (Minecraft.getInstance().screen == null && !Screen.hasControlDown()) {
                Minecraft.getInstance().setScreen(new StaffSettingsScreen(staff));
            }
        }

        StaffMode mode = holding ? StaffItem.getMode(staff) : null;
        // lastMode is null whenever nothing is held, so holding a staff again always shows the
        // overlay.
        if (holding && (!wasHolding || mode != lastMode)) {
            ModeOverlay.show(mode);
        }
        wasHolding = holding;
        lastMode = mode;
    }

    private ClientEvents() {}
}
