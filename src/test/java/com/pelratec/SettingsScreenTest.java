/*
 * Drives the staff settings screen with key and button presses, then reads back the staff's stored
 * offsets and the texts of the next frame. The buttons come as a minus and plus pair per offset
 * row (Up, Down, Left, Right, Forward, Back), then Reset and Done. In Exchange the fuzzy toggle
 * comes last. Shift and Ctrl change the step, and each pair plus the centre cell is kept within
 * the mode's range, both on the screen and by the server.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelratec.client.StaffSettingsScreen;
import com.pelratec.item.ModItems;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.item.StaffOffsets;
import com.pelratec.network.SetOffsetsPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_Y;

class SettingsScreenTest extends GameTest {

    /**
     * Texts drawn in one rendered frame, in drawing order.
     */
    private List<String> texts() {
        return mc.renderFrame().drawn.stream().map(GuiGraphics.Text::text).toList();
    }

    /**
     * Renderables of the open screen by index; a negative index counts from the end, so -1 is the
     * last button.
     */
    private Button button(int i) {
        List<Button> b = mc.screen.renderables;
        return b.get(i < 0 ? b.size() + i : i);
    }

    /** Presses the "+" (or "−") of an offset row. */
    private void click(int row, boolean plus) {
        // Row r's minus is button 2r and its plus is button 2r + 1.
        button(2 * row + (plus ? 1 : 0)).onPress();
    }

    @Test
    void settingsScreenTunesTheOffsetsOfTheHeldStaff() {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), StaffMode.BUILD);
        // Y opens the screen for the held staff; the sublist skips the first text drawn.
        tap(GLFW_KEY_Y);
        assertEquals(List.of("Mode: Build", "Size: 1 × 1 × 1 (max 15)", "Up", "0", "Down", "0", "Left", "0",
                "Right", "0", "Forward", "0", "Back", "0"), texts().subList(1, 15));
        // Up gets +1, Shift steps Forward by 5, and Ctrl takes Right as far as the range allows (0
        // left + 14 + 1 = 15). Size is then 15 × 2 × 6.
        click(0, true);
        holding(GLFW_KEY_LEFT_SHIFT, () -> click(4, true));
        holding(GLFW_KEY_LEFT_CONTROL, () -> click(3, true));
        assertEquals(new StaffOffsets(1, 0, 0, 14, 5, 0), StaffItem.getOffsets(staff));
        assertTrue(texts().contains("Size: 15 × 2 × 6 (max 15)"));
        button(-2).onPress(); // Reset
        assertEquals(StaffOffsets.SINGLE, StaffItem.getOffsets(staff));
        button(-1).onPress(); // Done
        assertNull(mc.screen);
    }

    @Test
    void exchangeHasFourRowsAndTheFuzzyToggleCopyCutPasteOnlyANote() {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), StaffMode.EXCHANGE);
        tap(GLFW_KEY_Y);
        // Four offset rows make 8 buttons, plus Reset, Done and the fuzzy toggle: 11.
        assertEquals(11, mc.screen.renderables.size());
        List<String> shown = texts();
        assertTrue(shown.contains("Size: 1 × 1 (max 15)") && shown.contains("Right") && !shown.contains("Forward"));
        // Fuzzy starts on, so one press turns it off.
        button(-1).onPress();
        assertFalse(StaffItem.isFuzzy(staff));
        assertEquals("Fuzzy: Off", button(-1).getMessage().getString());
        // Copy, Cut and Paste show only two renderables and no offset rows; the Paste screen shows
        // its usage note.
        for (StaffMode mode : new StaffMode[] {StaffMode.COPY, StaffMode.CUT, StaffMode.PASTE}) {
            StaffItem.setMode(staff, mode);
            mc.setScreen(new StaffSettingsScreen(staff));
            assertEquals(2, mc.screen.renderables.size(), mode.name());
            assertFalse(texts().contains("Up"), mode.name());
        }
        assertTrue(texts().contains("Use to paste. Rotate with the key or Ctrl+scroll."));
    }

    @Test
    void stepsStayInsideTheModesRangePerPairAndTheServerClamps() {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), StaffMode.DESTRUCTION); // range 16
        // Up 10 and Down 9 would span 20 cells against a range of 16, so Down is cut to 5.
        StaffItem.setOffsets(staff, new StaffOffsets(10, 9, 0, 0, 0, 0));
        tap(GLFW_KEY_Y);
        assertTrue(texts().contains("Size: 1 × 16 × 1 (max 16)")); // the first of a pair keeps priority
        holding(GLFW_KEY_LEFT_SHIFT, () -> holding(GLFW_KEY_LEFT_CONTROL, () -> click(0, false)));
        assertEquals(new StaffOffsets(0, 5, 0, 0, 0, 0), StaffItem.getOffsets(staff)); // Ctrl wins over Shift
        // Ctrl on plus raises Up to the most allowed, 10. Down's plus is then refused, and Left's
        // minus stays at 0.
        holding(GLFW_KEY_LEFT_CONTROL, () -> click(0, true));
        click(1, true);
        click(2, false);
        assertEquals(new StaffOffsets(10, 5, 0, 0, 0, 0), StaffItem.getOffsets(staff)); // 10 + 5 + 1 = 16
        // Shift takes Up from 10 to 5, which frees room for Down to rise to 6.
        holding(GLFW_KEY_LEFT_SHIFT, () -> click(0, false));
        click(1, true);
        assertEquals(new StaffOffsets(5, 6, 0, 0, 0, 0), StaffItem.getOffsets(staff));
        // Up 300 is cut to 255, which with the centre cell already fills 256, so Down gets 0.
        PacketDistributor.sendToServer(new SetOffsetsPayload(new StaffOffsets(300, 300, 0, 0, 0, 0)));
        assertEquals(new StaffOffsets(255, 0, 0, 0, 0, 0), StaffItem.getOffsets(staff)); // widest range: copy, 256
    }
}
