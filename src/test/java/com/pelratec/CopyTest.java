/*
 * Tests Copy mode: use sets corner 1, and sneak-use sets corner 2 and copies the box into the
 * player's clipboard. That clipboard is a server attachment that is also sent to the client cache.
 * The tests cover the copy messages, the storage skip, whole two-part blocks, the 256-per-side
 * limit, dimension checks and the 50,000-block limit on what the client receives.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelratec.copy.ClientCopyCache;
import com.pelratec.copy.CopyTemplate;
import com.pelratec.copy.ModAttachments;
import com.pelratec.item.ModItems;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class CopyTest extends GameTest {
    private static final BlockPos C1 = new BlockPos(0, 64, -3);

    private CopyTemplate clipboard() {
        return player.getData(ModAttachments.COPY.get());
    }

    @Test
    void useSetsCornerOneAndSneakUseCopiesTheBoxIntoTheClientsClipboard() {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), StaffMode.COPY);
        set(C1, Blocks.STONE);
        set(new BlockPos(2, 64, -3), Blocks.CHEST);
        // The bed's foot is inside the box, and its head lies just north of it.
        bed(new BlockPos(1, 64, -4), Direction.NORTH); // its head lies outside the box
        use(C1, Direction.UP, false);
        assertEquals("Corner 1 set at 0, 64, -3", actionBar());
        // Sneak-use here makes the box x 0 to 2, y 64, z −4 to −3.
        use(new BlockPos(2, 64, -4), Direction.UP, true);
        // The three copied blocks are the stone and both bed halves; the chest is skipped.
        assertEquals("Copied 3 blocks", actionBar());
        assertEquals(List.of("Skipped 1 storage blocks", "Also took 1 block halves outside the selection"), chat());
        assertEquals(3, clipboard().size());
        assertFalse(clipboard().cut());
        assertEquals(Direction.NORTH, ClientCopyCache.get().facing());
        assertEquals(3, ClientCopyCache.get().size());
        // Corner 1 is cleared once the copy is made.
        assertNull(StaffItem.getCopyCorner(staff));
        // Copying leaves the world unchanged.
        assertEquals(Blocks.STONE, block(C1));
        assertEquals(Blocks.RED_BED, block(new BlockPos(1, 64, -5)));
    }

    @Test
    void refusesWithoutCornerOneBeyondCopyRangeAndAcrossDimensions() {
        holdStaff(ModItems.IRON_STAFF.get(), StaffMode.COPY);
        set(C1, Blocks.STONE);
        use(C1, Direction.UP, true);
        // Without corner 1, sneak-use does not copy.
        assertEquals("Set corner 1 first", actionBar());
        select(C1, C1.offset(0, 0, -256));
        // The box is 257 long in z, one over the limit, so the copy is refused and the clipboard
        // stays empty.
        assertEquals("Selection 1×1×257 is larger than 256 per side", actionBar());
        assertTrue(clipboard().isEmpty());
        // A 256-long box, z −3 to −258, is accepted and copies the one stone.
        use(C1.offset(0, 0, -255), Direction.UP, true);
        assertEquals("Copied 1 blocks", actionBar());
        use(C1, Direction.UP, false);
        // Corner 1 was just set in the overworld before this change of dimension.
        server.getPlayerList().changeDimension(player, server.getLevel(Level.NETHER));
        use(C1, Direction.UP, true);
        assertEquals("Corner 1 is in another dimension", actionBar());
        // A refused copy keeps the previous clipboard.
        assertEquals(1, clipboard().size());
    }

    @Test
    void aClipboardAbove50000BlocksReachesTheClientStripped() {
        holdStaff(ModItems.NETHERITE_STAFF.get(), StaffMode.COPY);
        // Stone fills 50 × 40 × 25 = 50,000 cells.
        for (int x = 0; x < 50; x++) {
            for (int y = 100; y < 140; y++) {
                for (int z = 0; z < 25; z++) set(new BlockPos(x, y, -z), Blocks.STONE);
            }
        }
        // The foot replaces a stone inside the box, and the head sits at z = 1, outside it.
        bed(new BlockPos(0, 100, 0), Direction.SOUTH); // the head makes 50,001
        select(new BlockPos(0, 100, 0), new BlockPos(49, 139, -24));
        assertEquals("Copied 50001 blocks", actionBar());
        // One block over 50,000 sends the client an empty template flagged as too large to
        // preview.
        assertTrue(ClientCopyCache.tooLargeToPreview());
        assertTrue(ClientCopyCache.get().isEmpty());
        set(new BlockPos(0, 100, 1), Blocks.AIR);
        select(new BlockPos(0, 100, 0), new BlockPos(49, 139, -24));
        assertEquals("Copied 50000 blocks", actionBar());
        assertFalse(ClientCopyCache.tooLargeToPreview());
        // At exactly 50,000 the full template reaches the client.
        assertEquals(50000, ClientCopyCache.get().size());
    }
}
