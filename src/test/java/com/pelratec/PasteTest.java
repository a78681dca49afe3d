/*
 * Exercises pasting a copied or cut region with the staff. Each test selects a region in Copy or
 * Cut mode, switches the held staff to Paste and uses it on a block. It then checks the placed
 * blocks, the items and durability taken, and the messages shown. The clipboard is a per-player
 * attachment. A cut is pasted whole or not at all and then emptied, while a copy can be pasted
 * with some cells skipped and refunded.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelratec.copy.ClientCopyCache;
import com.pelratec.copy.CopyTemplate;
import com.pelratec.copy.ModAttachments;
import com.pelratec.item.ModItems;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.network.CutConfirmPayload;
import com.pelratec.network.RotatePastePayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PasteTest extends GameTest {
    /**
     * Corner used by the copy selections. GROUND is the block the paste is aimed at, so the cell
     * copied from C1 lands one above it.
     */
    private static final BlockPos C1 = new BlockPos(0, 64, -3);
    private static final BlockPos GROUND = new BlockPos(10, 63, 0);

    /**
     * The clipboard lives on the player as a data attachment, not on the staff item.
     */
    private CopyTemplate clipboard() {
        return player.getData(ModAttachments.COPY.get());
    }

    private Direction facing(BlockPos pos) {
        return level.getBlockState(pos).getValue(BlockStateProperties.HORIZONTAL_FACING);
    }

    @Test
    void useTurnsTheClipboardToThePlayersFacingPlusRotationAndPaysForIt() {
        ItemStack staff = holdStaff(ModItems.DIAMOND_STAFF.get(), StaffMode.COPY);
        set(C1, Blocks.STONE);
        // The selection holds four non-air cells: stone at C1, north-facing stairs east of it, and
        // the two halves of a north-facing bed in the cells north of C1. The other two cells of
        // the 2 by 3 selection are air.
        level.setBlock(C1.offset(1, 0, 0), Blocks.OAK_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH), 3);
        bed(C1.offset(0, 0, -1), Direction.NORTH);
        select(C1, C1.offset(1, 0, -2)); // copied facing north
        StaffItem.setMode(staff, StaffMode.PASTE);
        // One stone, one stair and one bed are needed. The bed is one item for its two cells, and
        // the spare stone is left afterwards.
        give(Items.STONE, 2);
        give(Items.OAK_STAIRS, 1);
        give(Items.RED_BED, 1);
        set(GROUND, Blocks.DIRT);
        // One rotation step; the action bar reports the resulting 270°.
        PacketDistributor.sendToServer(new RotatePastePayload(false));
        assertEquals("Paste rotation: 270°", actionBar());
        player.setYRot(0); // south, turned three quarters clockwise: east
        use(GROUND, Direction.UP, false);
        ticks(1);
        BlockPos anchor = GROUND.above(); // forward is east, right is south
        assertEquals(Blocks.STONE, block(anchor));
        // Turning the north-based copy to face east moves the stair from the right of north (east)
        // to the right of east (south), and turns its facing from north to east. The bed, which
        // lay ahead of C1 before, now runs east from the anchor with its foot nearest.
        assertEquals(Direction.EAST, facing(anchor.offset(0, 0, 1)));
        BlockState foot = level.getBlockState(anchor.offset(1, 0, 0));
        assertEquals(BedPart.FOOT, foot.getValue(BlockStateProperties.BED_PART));
        assertEquals(Direction.EAST, facing(anchor.offset(1, 0, 0)));
        assertEquals(Blocks.RED_BED, block(anchor.offset(2, 0, 0)));
        assertEquals(List.of(1, 0, 0), List.of(count(Items.STONE), count(Items.OAK_STAIRS), count(Items.RED_BED)));
        // Durability costs one per pasted cell, both bed halves included: 4, equal to the
        // clipboard size, which pasting a copy leaves unchanged.
        assertEquals(4, staff.getDamageValue());
        assertEquals(4, clipboard().size());
    }

    @Test
    void refusalsListShortfallsThenDurabilityAndFailedCellsAreRefunded() {
        // The wood staff first finds nothing to paste. It then copies a 3 by 30 by 1 region with
        // 61 non-air cells.
        ItemStack wood = holdStaff(ModItems.WOOD_STAFF.get(), StaffMode.PASTE);
        use(GROUND, Direction.UP, false);
        assertEquals("Nothing copied yet", actionBar());
        StaffItem.setMode(wood, StaffMode.COPY);
        for (int y = 64; y < 94; y++) {
            set(new BlockPos(0, y, -3), Blocks.STONE);
            set(new BlockPos(1, y, -3), Blocks.STONE);
        }
        set(new BlockPos(2, 64, -3), Blocks.OAK_STAIRS);
        select(C1, new BlockPos(2, 93, -3)); // 60 stone and a stair
        StaffItem.setMode(wood, StaffMode.PASTE);
        // With 20 of the 60 stone and no stair, the paste is refused and the chat lists each
        // shortfall: 40 stone and 1 stair.
        give(Items.STONE, 20);
        set(new BlockPos(0, 63, 0), Blocks.DIRT);
        use(new BlockPos(0, 63, 0), Direction.UP, false);
        assertEquals(List.of("Missing items to paste: Stone ×40, Oak Stairs ×1"), chat());
        assertEquals("Not enough items to paste", actionBar());
        // The items are now there, but 61 cells need 61 durability and the wood staff has only 59.
        // The paste is refused again before any item is taken, so all 60 stone remain.
        give(Items.STONE, 40);
        give(Items.OAK_STAIRS, 1);
        use(new BlockPos(0, 63, 0), Direction.UP, false);
        assertEquals("Not enough durability: 61 needed, 59 left", actionBar());
        assertEquals(60, count(Items.STONE));
        holdStaff(ModItems.DIAMOND_STAFF.get(), StaffMode.PASTE);
        set(new BlockPos(1, 64, 0), Blocks.OAK_PLANKS); // occupied: left out
        use(new BlockPos(0, 63, 0), Direction.UP, false); // the player stands in two cells
        ticks(1);
        // The plank cell is dropped from the plan, leaving 60 cells. The two cells the player
        // stands in are tried but fail, so 58 are placed. Those two stones are refunded: 59 stone
        // planned minus 2 failed is 57 used, and 60 - 57 = 3 are left.
        assertEquals("Placed 58 of 60 blocks", actionBar());
        assertEquals(Blocks.OAK_PLANKS, block(new BlockPos(1, 64, 0)));
        assertEquals(Blocks.AIR, block(new BlockPos(0, 65, 0)));
        assertEquals(Blocks.STONE, block(new BlockPos(0, 67, 0)));
        assertEquals(3, count(Items.STONE));
        assertEquals(0, count(Items.OAK_STAIRS));
    }

    @Test
    void aCutPastesAllOrNothingFreeOfItemsThenEmptiesTheClipboard() {
        // A cut needs a confirmation packet, and the tick after it lets the cut take effect. The
        // clipboard then holds two stone cells marked as cut.
        ItemStack staff = holdStaff(ModItems.DIAMOND_STAFF.get(), StaffMode.CUT);
        set(C1, Blocks.STONE);
        set(C1.above(), Blocks.STONE);
        select(C1, C1.above());
        PacketDistributor.sendToServer(new CutConfirmPayload());
        ticks(1);
        StaffItem.setMode(staff, StaffMode.PASTE);
        set(GROUND, Blocks.DIRT);
        set(GROUND.above(2), Blocks.GLASS);
        // The glass two above GROUND blocks the upper target cell. A cut refuses the whole paste
        // when any target cell is in the way, and reports how many are.
        use(GROUND, Direction.UP, false);
        assertEquals("1 target blocks are in the way; nothing pasted", actionBar());
        use(new BlockPos(10, 319, 0), Direction.UP, false); // the top cell would be above the world
        assertEquals("1 target blocks are in the way; nothing pasted", actionBar());
        set(new BlockPos(0, 64, 0), Blocks.DIRT);
        use(new BlockPos(0, 64, 0), Direction.UP, false); // both cells are where the player stands
        assertEquals("2 target blocks are in the way; nothing pasted", actionBar());
        // Nothing was placed, and the clipboard is still a cut.
        ticks(1);
        assertEquals(Blocks.AIR, block(GROUND.above()));
        assertTrue(clipboard().cut());
        set(GROUND.above(2), Blocks.AIR);
        // With the glass gone, both cells are placed. No stone was in the inventory and none is
        // taken, two cells cost 2 durability, and both the clipboard and the client's cut flag are
        // cleared.
        use(GROUND, Direction.UP, false);
        ticks(1);
        assertEquals(Blocks.STONE, block(GROUND.above()));
        assertEquals(Blocks.STONE, block(GROUND.above(2)));
        assertEquals(0, count(Items.STONE));
        assertEquals(2, staff.getDamageValue());
        assertTrue(clipboard().isEmpty());
        assertFalse(ClientCopyCache.hasCut());
    }
}
