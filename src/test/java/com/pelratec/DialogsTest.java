/*
 * Tests the staff's confirmation dialogs as the player meets them: each test places blocks, uses
 * the staff through the GameTest helpers, reads the open ConfirmScreen as "title | body", answers
 * it and then ticks the server so the queued work runs. The Destruction tests cover the
 * once-per-login warning and the later question about blocks that hold contents. The Cut tests
 * cover the Ctrl+use confirmation, the question about discarding a pending cut, and the refusals
 * that go to the action bar instead of a dialog. The order matters: a dialog must be open before
 * answer is called, and blocks only change after the ticks.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelratec.copy.ClientCopyCache;
import com.pelratec.item.ModItems;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.item.StaffOffsets;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL;

class DialogsTest extends GameTest {
    /**
     * The three positions form a row across x, with west and east beside mid, so one staff area
     * can cover all three.
     */
    private final BlockPos mid = new BlockPos(0, 66, -3), west = mid.relative(Direction.WEST), east = mid.relative(Direction.EAST);

    /** The open dialog as "title | body". */
    private String dialog() {
        // Returns null when no confirmation screen is open, so a test can compare the whole title
        // and body in one equality.
        return mc.screen instanceof ConfirmScreen c ? c.getTitle().getString() + " | " + c.getMessage().getString() : null;
    }

    private void answer(boolean yes) {
        // The first renderable is pressed as yes and the second as no; the assertion then checks
        // that either answer closes the screen.
        mc.screen.renderables.get(yes ? 0 : 1).onPress();
        assertNull(mc.screen);
    }

    private void ctrlUse(BlockPos pos) {
        // In Cut mode, a use with left Control held asks to cut the selection instead of setting a
        // corner.
        holding(GLFW_KEY_LEFT_CONTROL, () -> use(pos, Direction.SOUTH, false));
    }

    private ItemStack destructionRow() {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), StaffMode.DESTRUCTION);
        // With these offsets, aiming at mid covers west, mid and east, as the later assertions on
        // all three blocks show.
        StaffItem.setOffsets(staff, new StaffOffsets(0, 0, 1, 1, 0, 0));
        set(west, Blocks.FURNACE);
        set(mid, Blocks.STONE);
        set(east, Blocks.FURNACE);
        return staff;
    }

    @Test
    void destructionWarnsOncePerLoginThenAsksOnlyForBlockEntities() {
        destructionRow();
        // The first Destruction use after a login only shows the warning.
        use(mid, Direction.SOUTH, false);
        assertEquals("Destruction mode | This staff removes whole areas of blocks at once.", dialog());
        answer(true);
        ticks(2);
        assertEquals(Blocks.STONE, block(mid)); // the warned use destroyed nothing
        use(mid, Direction.SOUTH, false);
        // The count of 2 is for the two furnaces; the stone holds no contents and is not listed.
        assertEquals("Destroy blocks with contents? | These hold contents: Furnace ×2", dialog());
        answer(true);
        ticks(2);
        assertEquals(Blocks.AIR, block(west));
        assertEquals(Blocks.AIR, block(east));
        set(mid, Blocks.STONE);
        // With no block left that holds contents, the use destroys at once and no dialog opens.
        use(mid, Direction.SOUTH, false);
        assertNull(mc.screen);
        ticks(2);
        assertEquals(Blocks.AIR, block(mid));

        // Leaving and joining again makes a new login, so the warning comes back even though it
        // was accepted before.
        server.getPlayerList().leave(player);
        player = server.getPlayerList().join(player.getName());
        // The row and the staff are set up again for the rejoined player.
        destructionRow();
        use(mid, Direction.SOUTH, false);
        assertTrue(dialog().startsWith("Destruction mode"));
    }

    @Test
    void cancellingADestructionDialogDestroysNothingAndAsksAgain() {
        destructionRow();
        use(mid, Direction.SOUTH, false);
        // Declining the warning does not count as having seen it, so the next use warns again.
        answer(false);
        use(mid, Direction.SOUTH, false);
        assertTrue(dialog().startsWith("Destruction mode"));
        answer(true);
        use(mid, Direction.SOUTH, false);
        // Declining the contents question leaves the furnaces and the stone in place, even after
        // the ticks.
        answer(false);
        ticks(2);
        assertEquals(Blocks.FURNACE, block(west));
        assertEquals(Blocks.STONE, block(mid));
    }

    @Test
    void ctrlUseConfirmsTheCutAndAPlainUseAsksToDiscardIt() {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), StaffMode.CUT);
        set(west, Blocks.FURNACE);
        set(mid, Blocks.STONE);
        set(east, Blocks.CHEST); // storage: not taken, not counted
        // A plain use sets corner one at west and a sneak-use sets corner two at east, so the
        // selection is the three-block row.
        use(west, Direction.SOUTH, false);
        use(east, Direction.SOUTH, true);
        ctrlUse(mid);
        // The chest is not counted, as its comment says, so only the furnace and the stone make up
        // the 2 blocks, and only the furnace is listed.
        assertEquals("Cut the selection? | 2 blocks will be removed until you paste them.\n\n"
                + "These hold contents: Furnace ×1", dialog());
        answer(true);
        ticks(2);
        assertEquals(Blocks.AIR, block(west));
        assertEquals(Blocks.AIR, block(mid));
        assertTrue(ClientCopyCache.hasCut());

        // While a cut is pending, a plain use asks to discard it before setting a corner.
        use(east, Direction.SOUTH, false);
        assertEquals("Discard the pending cut? | Its blocks have not been pasted and will be lost.", dialog());
        answer(true);
        assertFalse(ClientCopyCache.hasCut());
        assertEquals("Pending cut discarded", chat().get(chat().size() - 1));
        // After the discard, the same use still sets corner one at east.
        assertEquals(east, StaffItem.getCopyCorner(staff).pos());
    }

    @Test
    void cutDialogOpensOnlyWithBothCornersAndNoPendingCut() {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), StaffMode.CUT);
        set(mid, Blocks.STONE);
        use(mid, Direction.SOUTH, false);
        // With only corner one set, Ctrl+use gives an action-bar notice and no dialog.
        ctrlUse(mid);
        assertNull(mc.screen);
        assertEquals("Set both corners first", actionBar());

        StaffItem.setMode(staff, StaffMode.COPY);
        // In Copy mode a sneak-use copies, so the clipboard now holds a copy, which the cut dialog
        // says it will replace.
        use(mid, Direction.SOUTH, true); // a copy in the clipboard
        StaffItem.setMode(staff, StaffMode.CUT);
        // These corners span 101 by 100 by 100, that is 1,010,000 blocks, which the dialog reports
        // as too large to count, without checking for contents.
        StaffItem.setCopyCorner(staff, GlobalPos.of(level.dimension(), new BlockPos(0, 0, 0)));
        StaffItem.setCopyCorner2(staff, GlobalPos.of(level.dimension(), new BlockPos(100, 99, 99)));
        ctrlUse(mid);
        assertEquals("Cut the selection? | The selection is too large to count.\n\n"
                + "Blocks with contents were not checked.\n\nThis replaces your current copy.", dialog());
        answer(false);
        assertFalse(ClientCopyCache.hasCut());

        // Both corners on mid make a one-block selection, so answering yes leaves a cut pending.
        GlobalPos here = GlobalPos.of(level.dimension(), mid);
        StaffItem.setCopyCorner(staff, here);
        StaffItem.setCopyCorner2(staff, here);
        ctrlUse(mid);
        answer(true);
        use(mid, Direction.SOUTH, true); // sneak-use: no discard dialog
        assertNull(mc.screen);
        // With the corners set again, Ctrl+use is refused while the cut is still pending.
        StaffItem.setCopyCorner(staff, here);
        StaffItem.setCopyCorner2(staff, here);
        ctrlUse(mid);
        assertNull(mc.screen);
        assertEquals("A cut is pending: paste it first", actionBar());
    }
}
