/*
 * Tests the staff's build, build-to-me and exchange modes through the GameTest harness. Sneak-use
 * selects a block, and use pays for the whole stroke in items at once. Placements then land over
 * later ticks within a per-tick budget, costing one durability per placed block. Cells that fail
 * are refunded. The asserts check action bar text, chat lines, inventory counts, staff damage and
 * the blocks in inclusive boxes.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelratec.item.ModItems;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.item.StaffOffsets;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

class BuildTest extends GameTest {
    /**
     * Every test builds from this position, so the expected boxes below are relative to it.
     */
    private final BlockPos ground = new BlockPos(0, 64, -3);

    /**
     * With a null block the stack keeps no build block, which the no-selection message test needs.
     */
    private ItemStack staff(StaffMode mode, Block selected) {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), mode);
        if (selected != null) StaffItem.setBuildBlock(staff, selected.defaultBlockState());
        return staff;
    }

    /**
     * Counts the positions in the inclusive box whose state is block b.
     */
    private int blocks(Block b, BlockPos from, BlockPos to) {
        int n = 0;
        for (BlockPos p : BlockPos.betweenClosed(from, to)) if (level.getBlockState(p).is(b)) n++;
        return n;
    }

    @Test
    void sneakUseSelectsABuildableBlockAndRefusesTheRest() {
        // Exchange mode is used only to show that selection works in any mode.
        ItemStack staff = staff(StaffMode.EXCHANGE, null);
        set(ground, Blocks.OAK_LOG);
        use(ground, Direction.UP, true);
        assertEquals("Selected Oak Log", actionBar());
        set(ground, Blocks.CHEST);
        use(ground, Direction.UP, true);
        // Storage blocks get their own refusal text instead of the generic one.
        assertEquals("Chest is storage and can't be selected", actionBar());
        for (Block b : List.of(Blocks.AIR, Blocks.WATER, Blocks.OAK_DOOR, Blocks.RED_BED, Blocks.FIRE)) {
            set(ground, b);
            use(ground, Direction.UP, true);
            assertEquals(b.getName().getString() + " can't be selected", actionBar());
        }
        // The refusals in the loop leave the earlier Oak Log selection in place.
        assertEquals(Blocks.OAK_LOG, StaffItem.getBuildBlock(staff).getBlock());
    }

    @Test
    void useBuildsTheAreaInFrontOfTheFacePaidWithItemsAndDurability() {
        ItemStack staff = staff(StaffMode.BUILD, null);
        set(ground, Blocks.STONE);
        // Sneak-use on the stone selects it before the build.
        use(ground, Direction.UP, true);
        // These offsets give a 3-wide, 2-high area above the face, as the six-cell box checked
        // below shows.
        StaffItem.setOffsets(staff, new StaffOffsets(1, 0, 1, 1, 0, 0));
        give(Items.STONE, 10);
        use(ground, Direction.UP, false);
        // The payment is taken at use, before any tick: 10 − 6 cells = 4 stone left.
        assertEquals(4, count(Items.STONE));
        ticks(1);
        assertEquals(6, blocks(Blocks.STONE, new BlockPos(-1, 65, -3), new BlockPos(1, 66, -3)));
        // Six blocks placed cost six durability, one each.
        assertEquals(6, staff.getDamageValue());
        assertTrue(level.playedSounds.contains(SoundType.STONE.getPlaceSound()));
    }

    @Test
    void offsetsAreClampedAndBuiltNearestFirstWithinTheTickBudget() throws Exception {
        // Range 3 clamps the offsets, and the budget of 4 spreads the nine cells over three ticks.
        restartWith("buildRange = 3\nplacementsPerTick = 4\n");
        ItemStack staff = staff(StaffMode.BUILD, Blocks.GLASS);
        StaffItem.setOffsets(staff, new StaffOffsets(9, 9, 0, 5, 0, 0)); // up 2, right 2 within range 3
        give(Items.GLASS, 64);
        set(ground, Blocks.SNOW); // replaceable: built into
        use(ground, Direction.UP, false);
        // 64 − 55 = 9 glass paid up front for the clamped 3×3 area.
        assertEquals(55, count(Items.GLASS));
        BlockPos from = new BlockPos(-3, 60, -6), to = new BlockPos(6, 70, 0);
        ticks(1);
        // Nearest first: the first four placements fill the 2×2 next to the clicked cell.
        assertEquals(4, blocks(Blocks.GLASS, ground, ground.offset(1, 1, 0)));
        ticks(1);
        // Tick two brings the total to 8 anywhere in the wide box.
        assertEquals(8, blocks(Blocks.GLASS, from, to));
        ticks(1);
        assertEquals(9, blocks(Blocks.GLASS, ground, ground.offset(2, 2, 0)));
        // The wide box holds the same 9 as the 3×3, so nothing lands outside the clamped area.
        assertEquals(9, blocks(Blocks.GLASS, from, to));
    }

    @Test
    void aStrokeLeftByAPlayerWhoLogsOutFinishesWhenTheyReturn() throws Exception {
        restartWith("placementsPerTick = 2\n");
        ItemStack staff = staff(StaffMode.BUILD, Blocks.STONE);
        // Five cells in a row along x, at x = 0 to 4 and y = 65.
        StaffItem.setOffsets(staff, new StaffOffsets(0, 0, 0, 4, 0, 0));
        give(Items.STONE, 5);
        set(ground, Blocks.STONE);
        use(ground, Direction.UP, false);
        ticks(1);
        // With the budget at 2, only two of the five paid cells are placed before logout.
        server.getPlayerList().leave(player);
        set(new BlockPos(4, 65, -3), Blocks.DIRT);
        ticks(3);
        // Still 2: the stroke does not advance while its player is offline.
        assertEquals(2, blocks(Blocks.STONE, new BlockPos(0, 65, -3), new BlockPos(4, 65, -3)));
        player = server.getPlayerList().join(player.getName());
        ticks(2);
        // After rejoining, the three remaining cells are tried; the dirt-filled one fails, giving
        // 4 of 5.
        assertEquals("Placed 4 of 5 blocks", actionBar());
        assertEquals(4, blocks(Blocks.STONE, new BlockPos(0, 65, -3), new BlockPos(3, 65, -3)));
        // The failed cell's stone comes back: 5 paid − 4 placed = 1 left.
        assertEquals(1, count(Items.STONE));
        history(false);
        assertEquals("Undid 4 blocks", actionBar());
        // Undo returns one stone per undone block: 1 + 4 = 5.
        assertEquals(5, count(Items.STONE));
    }

    @Test
    void aDoubleSlabCostsTwoSlabsACellAndUndoGivesTwoBack() {
        ItemStack staff = staff(StaffMode.BUILD, null);
        level.setBlock(ground, Blocks.STONE_SLAB.defaultBlockState()
                .setValue(BlockStateProperties.SLAB_TYPE, SlabType.DOUBLE), Block.UPDATE_ALL);
        // Selects the double slab state as the build block.
        use(ground, Direction.UP, true);
        StaffItem.setOffsets(staff, new StaffOffsets(0, 0, 0, 3, 0, 0));
        give(Items.STONE_SLAB, 1);
        use(ground, Direction.UP, false);
        // A double slab costs two slabs per cell: 4 cells × 2 = 8 needed, and only 1 is held.
        assertEquals("No Stone Slab to build with (8 needed)", actionBar());
        give(Items.STONE_SLAB, 6);
        // Now 7 slabs cover three cells at 2 each (6 paid), leaving 1.
        use(ground, Direction.UP, false);
        set(new BlockPos(1, 65, -3), Blocks.STONE); // fills a paid cell before the tick
        // This cell was paid for but filled, so it fails and its 2 slabs come back: 1 + 2 = 3.
        ticks(1);
        assertEquals("Placed 2 of 4 blocks", actionBar());
        assertEquals(3, count(Items.STONE_SLAB));
        history(false);
        // Undoing two double slabs returns 2 × 2 = 4 slabs: 3 + 4 = 7.
        assertEquals(7, count(Items.STONE_SLAB));
    }

    @Test
    void messagesShortRunsAndRefundsForFailedCells() {
        ItemStack staff = staff(StaffMode.BUILD, null);
        set(ground, Blocks.STONE);
        use(ground, Direction.UP, false);
        assertEquals("No block selected: sneak-use a block first", actionBar());
        StaffItem.setBuildBlock(staff, Blocks.STONE.defaultBlockState());
        use(ground, Direction.UP, false);
        // The default offsets cover one cell, hence 1 needed.
        assertEquals("No Stone to build with (1 needed)", actionBar());
        StaffItem.setOffsets(staff, new StaffOffsets(0, 0, 0, 4, 0, 0));
        give(Items.STONE, 2);
        use(ground, Direction.UP, false);
        ticks(1);
        // Two stone pay for a short run of 2 of the 5 cells. The nearest cells are built, and the
        // rest are not queued.
        assertEquals("Placed 2 of 5 blocks", actionBar());
        assertEquals(2, blocks(Blocks.STONE, new BlockPos(0, 65, -3), new BlockPos(1, 65, -3)));
        assertEquals(0, blocks(Blocks.STONE, new BlockPos(2, 65, -3), new BlockPos(4, 65, -3)));

        StaffItem.setOffsets(staff, StaffOffsets.SINGLE);
        use(ground, Direction.UP, false);
        // The single cell above the ground is already stone from the short run, so the stroke is
        // empty.
        assertEquals("Nothing to place", actionBar());

        // a protection mod refuses one cell: its item comes back and it costs no durability
        NeoForge.EVENT_BUS.addListener((BlockEvent.EntityPlaceEvent e) -> {
            // Cancels only this player's placement at x = 1, so the other cells of the next stroke
            // go through.
            if (e.getEntity() == player && e.getPos().getX() == 1) e.setCanceled(true);
        });
        StaffItem.setOffsets(staff, new StaffOffsets(0, 0, 0, 2, 0, 0));
        // The short run used both earlier stones, so this makes exactly 3 for the three cells.
        give(Items.STONE, 3);
        set(ground.offset(0, 0, -1), Blocks.STONE);
        use(ground.offset(0, 0, -1), Direction.UP, false);
        ticks(1);
        assertEquals("Placed 2 of 3 blocks", actionBar());
        assertEquals(Blocks.AIR, block(new BlockPos(1, 65, -4)));
        // The cancelled cell's stone is refunded: 3 paid − 2 placed = 1.
        assertEquals(1, count(Items.STONE));
        // Two durability from the short run plus two for the placed cells; the cancelled cell
        // costs none.
        assertEquals(4, staff.getDamageValue());
    }

    @Test
    void buildToMeRunsALineTowardThePlayerUpToItsRange() {
        staff(StaffMode.BUILD_TO_ME, Blocks.COBBLESTONE);
        give(Items.COBBLESTONE, 64);
        BlockPos wall = new BlockPos(0, 65, -20);
        set(wall, Blocks.STONE);
        // The south face points toward the player, so the line runs from z = −19 toward them.
        use(wall, Direction.SOUTH, false);
        ticks(1);
        // The line stops after 12 cells, leaving z = −7 empty, and 64 − 52 = 12 cobblestone were
        // spent.
        assertEquals(12, blocks(Blocks.COBBLESTONE, new BlockPos(0, 65, -19), new BlockPos(0, 65, -8)));
        assertEquals(Blocks.AIR, block(new BlockPos(0, 65, -7)));
        assertEquals(52, count(Items.COBBLESTONE));
        use(wall, Direction.NORTH, false);
        // Using the face that points away is refused with this message.
        assertEquals("Too close to build toward you", actionBar());
    }

    @Test
    void exchangeReplacesTheFaceLayerSkippingStorageAndKeepingTheDrops() {
        ItemStack staff = staff(StaffMode.EXCHANGE, Blocks.OAK_PLANKS);
        // These offsets cover the 3×3 face layer around the centre.
        StaffItem.setOffsets(staff, new StaffOffsets(1, 1, 1, 1, 0, 0));
        give(Items.OAK_PLANKS, 20);
        BlockPos centre = new BlockPos(0, 64, -4);
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-1, 0, -1), centre.offset(1, 0, 1))) set(p, Blocks.STONE);
        set(centre.offset(-1, 0, 0), Blocks.DIRT);
        set(centre.offset(1, 0, 0), Blocks.CHEST);
        set(centre.offset(0, 0, -1), Blocks.BEDROCK);
        set(centre.offset(0, 0, 1), Blocks.FURNACE);
        // In fuzzy mode only cells matching the clicked stone are exchanged: the centre and four
        // corners.
        use(centre, Direction.UP, false); // fuzzy: only stone
        ticks(1);
        assertEquals(5, blocks(Blocks.OAK_PLANKS, centre.offset(-1, 0, -1), centre.offset(1, 0, 1)));
        // The stone drops land in the inventory as cobblestone, one per exchanged cell.
        assertEquals(5, count(Items.COBBLESTONE));
        // 20 − 15 = 5 planks for the five cells.
        assertEquals(15, count(Items.OAK_PLANKS));
        // No chat message is sent, because fuzzy matching never reached the chest.
        assertEquals(List.of(), chat());

        StaffItem.setFuzzy(staff, false);
        use(centre, Direction.UP, false);
        ticks(1);
        // In non-fuzzy mode every cell is considered. Chat reports one skipped storage block.
        assertEquals(List.of("Skipped 1 storage blocks"), chat());
        assertEquals(Blocks.OAK_PLANKS, block(centre.offset(-1, 0, 0)));
        // The dirt's drop goes to the inventory.
        assertEquals(1, count(Items.DIRT));
        assertEquals(Blocks.CHEST, block(centre.offset(1, 0, 0)));
        // Bedrock, the chest and the furnace stay in place.
        assertEquals(Blocks.BEDROCK, block(centre.offset(0, 0, -1)));
        assertEquals(Blocks.FURNACE, block(centre.offset(0, 0, 1)));

        StaffItem.setFuzzy(staff, true);
        use(centre.offset(1, 0, 0), Direction.UP, false);
        // In fuzzy mode, clicking the chest finds no matching cell to exchange.
        assertEquals("Nothing to exchange", actionBar());
    }
}
