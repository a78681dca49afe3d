/*
 * Tests the mod's key bindings through key presses and client ticks. R and Ctrl+scroll turn the
 * paste rotation in quarter turns, Ctrl+Z and Ctrl+Y send undo and redo, and Y opens and closes
 * the settings screen. Each input acts only while a staff is in the selected slot, and rotation
 * acts only in Paste mode. A key's effect is checked after tap(), because the mappings are read on
 * its client tick.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.pelratec.client.StaffSettingsScreen;
import com.pelratec.item.ModItems;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_R;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_Y;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_Z;

class KeysTest extends GameTest {

    @Test
    void rotateKeyAndCtrlScrollTurnThePaste() {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), StaffMode.PASTE);
        // One press of R turns the paste a quarter turn, from 0 to 1.
        tap(GLFW_KEY_R);
        assertEquals(1, StaffItem.getPasteRotation(staff));
        assertEquals("Paste rotation: 90°", actionBar());
        player.setShiftKeyDown(true);
        tap(GLFW_KEY_R);
        tap(GLFW_KEY_R);
        assertEquals(3, StaffItem.getPasteRotation(staff));
        player.setShiftKeyDown(false);
        // One scroll notch down with Ctrl turns 3 to 0, wrapping past the last quarter turn, and
        // the hotbar slot stays 0 because the wheel is used up.
        holding(GLFW_KEY_LEFT_CONTROL, () -> mc.scroll(-1));
        assertEquals(0, StaffItem.getPasteRotation(staff));
        assertEquals(0, player.getInventory().selected);
    }

    @Test
    void rotationInputsDoNothingOutsidePaste() {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), StaffMode.BUILD);
        tap(GLFW_KEY_R);
        holding(GLFW_KEY_LEFT_CONTROL, () -> mc.scroll(-1));
        assertEquals(0, StaffItem.getPasteRotation(staff));
        assertEquals(1, player.getInventory().selected); // the wheel went to the hotbar
        StaffItem.setMode(staff, StaffMode.PASTE);
        tap(GLFW_KEY_R); // pressed with the staff out of hand: dropped, not kept for later
        // Slot 0 holds the staff again, and this tick must not act on the press made while it was
        // out of hand.
        player.getInventory().selected = 0;
        mc.tick();
        assertEquals(0, StaffItem.getPasteRotation(staff));
    }

    @Test
    void ctrlZAndCtrlYUndoAndRedoOnlyWithAStaffInHand() {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), StaffMode.BUILD);
        StaffItem.setBuildBlock(staff, Blocks.STONE.defaultBlockState());
        give(Items.STONE, 4);
        // The block is built on the wall's south face, at built.
        BlockPos wall = new BlockPos(0, 66, -3), built = wall.relative(Direction.SOUTH);
        set(wall, Blocks.DIRT);
        use(wall, Direction.SOUTH, false);
        ticks(2);
        // Ctrl+Z undoes the build once the ticks run the request.
        holding(GLFW_KEY_LEFT_CONTROL, () -> tap(GLFW_KEY_Z));
        ticks(2);
        assertEquals(Blocks.AIR, block(built));
        holding(GLFW_KEY_LEFT_CONTROL, () -> tap(GLFW_KEY_Y));
        ticks(2);
        assertEquals(Blocks.STONE, block(built));
        assertEquals("Redid 1 blocks", actionBar());
        assertNull(mc.screen); // Y under Ctrl is redo, not the settings key
        // Slot 1 is empty, so Ctrl+Z sends no request; the block stays and the action bar still
        // shows the last reply.
        player.getInventory().selected = 1;
        holding(GLFW_KEY_LEFT_CONTROL, () -> tap(GLFW_KEY_Z));
        ticks(2);
        assertEquals(Blocks.STONE, block(built));
        assertEquals("Redid 1 blocks", actionBar()); // the keys were left alone: no request, no reply
    }

    @Test
    void yOpensTheSettingsScreenAndClosesIt() {
        // With no staff held, Y does nothing; with one held, Y opens the settings screen and a
        // second Y closes it.
        tap(GLFW_KEY_Y);
        assertNull(mc.screen); // no staff in hand
        holdStaff(ModItems.IRON_STAFF.get(), StaffMode.BUILD);
        tap(GLFW_KEY_Y);
        assertInstanceOf(StaffSettingsScreen.class, mc.screen);
        tap(GLFW_KEY_Y);
        assertNull(mc.screen);
    }
}
