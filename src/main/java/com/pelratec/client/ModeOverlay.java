/*
 * Shows a fading popup with the current mode name just above the hotbar. show() stores the
 * translated text and a timestamp in two static fields. The GUI layer added in register() reads
 * those fields every frame until the popup expires. Calling show() again replaces the text and
 * restarts the timer.
 */
package com.pelratec.client;

import com.pelratec.item.StaffMode;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** Briefly shows the newly-selected mode name above the hotbar. Client-only state. */
@EventBusSubscriber(modid = "magic_building_staffs", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ModeOverlay {

    private static final long DURATION_MS = 5000L;
    private static final long FADE_MS = 1000L;

    /**
     * Null means there is nothing to draw; render() sets it back to null once the popup has
     * expired.
     */
    private static Component text = null;
    private static long shownAt = 0L;

    /** Shows the given mode's name. */
    public static void show(StaffMode mode) {
        text = Component.translatable("overlay.magic_building_staffs.mode", mode.displayName());
        shownAt = Util.getMillis();
    }

    @SubscribeEvent
    public static void register(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.HOTBAR,
                ResourceLocation.fromNamespaceAndPath("magic_building_staffs", "mode_popup"),
                ModeOverlay::render);
    }

    private static void render(GuiGraphics g, DeltaTracker delta) {
        if (text == null) return;
        long age = Util.getMillis() - shownAt;
        if (age > DURATION_MS) {
            text = null;
            return;
        }
        // The popup stays fully opaque for the first 4000 ms, then fades linearly over the last
        // 1000 ms. At age 4500 ms, alpha = 1 - 500/1000 = 0.5.
        float alpha = age < DURATION_MS - FADE_MS ? 1f : 1f - (float) (age - (DURATION_MS - FADE_MS)) / FADE_MS;
        // The lower bound of 8 keeps the alpha byte above 0 even in the final moments of the fade.
        int a = Mth.clamp((int) (alpha * 255), 8, 255);

        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        int x = (g.guiWidth() - font.width(text)) / 2;
        // The text is centred horizontally by its own width and sits 92 pixels above the bottom of
        // the GUI.
        int y = g.guiHeight() - 92;
        // The fade alpha goes in the top byte, OR'd onto a fixed RGB colour.
        g.drawString(font, text, x, y, (a << 24) | 0x7FD8FF, true);
    }

    private ModeOverlay() {}
}
