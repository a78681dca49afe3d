/*
 * Tests the mode overlay drawn above the hotbar. Sneak-scrolling with the staff cycles its mode
 * instead of the hotbar slot. The overlay text is opaque, then fades and disappears, and it shows
 * again only when a staff or mode is newly taken in hand. The global time source is frozen to a
 * field the tests advance, and it is restored after each test.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelratec.item.ModItems;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;

import java.util.List;
import java.util.function.LongSupplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CyclingOverlayTest extends GameTest {
    /**
     * Keeps the real time source so restartTheClock can put it back for later tests.
     */
    private final LongSupplier realClock = Util.timeSource;
    /**
     * The frozen time that the replaced time source returns; tests add to it to move time on.
     */
    private long now;

    @BeforeEach
    void stopTheClock() {
        now = realClock.getAsLong();
        Util.timeSource = () -> now;
        mc.tick(); // empty hand: the next staff taken in hand counts as new
    }

    @AfterEach
    void restartTheClock() {
        Util.timeSource = realClock;
    }

    /** The overlay's text and alpha in this frame, or an empty list. */
    private List<String> overlay() {
        // Keeps only text drawn at the overlay's height and pairs each with its alpha, the top
        // byte of the colour.
        return mc.renderFrame().drawn.stream().filter(t -> t.y() == Minecraft.GUI_HEIGHT - 92)
                .map(t -> t.text() + " @" + (t.colour() >>> 24)).toList();
    }

    @Test
    void sneakScrollCyclesTheModeAndShowsItAboveTheHotbarPlainScrollDoesNot() {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), StaffMode.BUILD);
        mc.tick();
        assertEquals(List.of("Mode: Build @255"), overlay());
        player.setShiftKeyDown(true);
        // With sneak held, scrolling by −1 moves one mode forward, Build to Build to Me, so the
        // sign is reversed.
        mc.scroll(-1);
        assertEquals(StaffMode.BUILD_TO_ME, StaffItem.getMode(staff));
        mc.tick();
        assertEquals(List.of("Mode: Build to Me @255"), overlay());
        mc.scroll(1);
        mc.scroll(1);
        // Two steps back from Build to Me wrap to Paste, and the hotbar slot stays at 0.
        assertEquals(StaffMode.PASTE, StaffItem.getMode(staff));
        assertEquals(0, player.getInventory().selected);
        player.setShiftKeyDown(false);
        mc.scroll(-1); // plain scrolling is the hotbar's
        // Without sneak the slot changes and the mode does not.
        assertEquals(1, player.getInventory().selected);
        assertEquals(StaffMode.PASTE, StaffItem.getMode(staff));
    }

    @Test
    void overlayIsSolidForFourSecondsFadesByFiveAndReturnsOnlyOnChange() {
        holdStaff(ModItems.IRON_STAFF.get(), StaffMode.COPY);
        mc.tick();
        now += 3999;
        // At 3,999 the overlay is still fully opaque.
        assertEquals(List.of("Mode: Copy @255"), overlay());
        now += 501;
        // Half a second into the fade, at 4,500, alpha is 127.
        assertEquals(List.of("Mode: Copy @127"), overlay());
        now += 499;
        // At 4,999 only a trace is left: alpha 8.
        assertEquals(List.of("Mode: Copy @8"), overlay());
        now += 2;
        // At 5,001 nothing is drawn.
        assertEquals(List.of(), overlay());
        mc.tick(); // same staff, same mode: nothing new
        assertEquals(List.of(), overlay());
        player.getInventory().selected = 1;
        mc.tick();
        player.getInventory().selected = 0;
        // Switching to another slot and back counts as taking the staff in hand again, so the
        // overlay restarts opaque.
        mc.tick();
        assertEquals(List.of("Mode: Copy @255"), overlay());
    }
}
