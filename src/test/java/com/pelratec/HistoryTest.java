/*
 * Tests undo and redo of staff actions through the HistoryPayload that history() sends. The server
 * runs each request during the ticks that follow it and reports on the action bar or in chat. The
 * tests cover charging and refunding items and durability, protection through the break and place
 * events, and refusals that leave the action on its stack to retry. They also cover blocks changed
 * since the action, which are skipped; the clipboard's cut moving back and forth with undo and
 * redo of a cut or a paste; and the configured length and step order of the history. buildStone is
 * the common setup. Every check comes after the ticks, because a request does nothing until the
 * server runs it.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelratec.copy.ClientCopyCache;
import com.pelratec.copy.ModAttachments;
import com.pelratec.item.ModItems;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.item.StaffOffsets;
import com.pelratec.network.CutConfirmPayload;
import com.pelratec.network.DiscardCutPayload;
import com.pelratec.network.HistoryPayload;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class HistoryTest extends GameTest {
    /**
     * The tests build on the top face of this block or change it in place.
     */
    private static final BlockPos GROUND = new BlockPos(0, 64, -2);

    /** Selects stone on GROUND and builds the staff's area on its top face. */
    private ItemStack buildStone(StaffOffsets offsets, int stone) {
        set(GROUND, Blocks.STONE);
        // A wood staff in Build mode; the stone count given sets how many items the build can
        // spend.
        ItemStack staff = holdStaff(ModItems.WOOD_STAFF.get(), StaffMode.BUILD);
        StaffItem.setOffsets(staff, offsets);
        give(Items.STONE, stone);
        // The sneak-use on the stone picks it as the block to build; the plain use that follows
        // builds the area on the top face.
        use(GROUND, Direction.UP, true);
        use(GROUND, Direction.UP, false);
        // Two ticks run the queued placements before the test looks at the result.
        ticks(2);
        return staff;
    }

    /**
     * Reads the server-side copy attachment, whereas ClientCopyCache holds what the client was
     * told.
     */
    private boolean clipboardHoldsCut() {
        return player.getData(ModAttachments.COPY.get()).cut();
    }

    @Test
    void undoAndRedoABuildThroughThePayload() {
        // Three blocks are built from 5 stone, which leaves 2.
        ItemStack staff = buildStone(new StaffOffsets(0, 0, 1, 1, 0, 0), 5);
        assertEquals(2, count(Items.STONE));
        history(false);
        // The undo clears all three blocks, gives back the 3 stone to make 5, and returns the
        // staff's damage to 0.
        assertEquals("Undid 3 blocks", actionBar());
        for (int x = -1; x <= 1; x++) assertEquals(Blocks.AIR, block(GROUND.offset(x, 1, 0)));
        assertEquals(5, count(Items.STONE));
        assertEquals(0, staff.getDamageValue());
        // The redo charges 3 stone and 3 durability again; a second redo finds the redo stack
        // empty.
        history(true);
        assertEquals("Redid 3 blocks", actionBar());
        for (int x = -1; x <= 1; x++) assertEquals(Blocks.STONE, block(GROUND.offset(x, 1, 0)));
        assertEquals(2, count(Items.STONE));
        assertEquals(3, staff.getDamageValue());
        history(true);
        assertEquals("Nothing to redo", actionBar());
    }

    @Test
    void undoAndRedoAskProtectionThroughTheBreakAndPlaceEvents() {
        buildStone(new StaffOffsets(0, 0, 1, 1, 0, 0), 3);
        // guarded, at x+1, is shielded from breaking and refused, at x-1, from placing, through
        // the two event listeners below.
        BlockPos guarded = GROUND.offset(1, 1, 0), refused = GROUND.offset(-1, 1, 0);
        NeoForge.EVENT_BUS.addListener((BlockEvent.BreakEvent e) -> {
            if (e.getPlayer() == player && e.getPos().equals(guarded)) e.setCanceled(true);
        });
        NeoForge.EVENT_BUS.addListener((BlockEvent.EntityPlaceEvent e) -> {
            if (e.getEntity() == player && e.getPos().equals(refused)) e.setCanceled(true);
        });
        // The undo breaks only two blocks, so it refunds 2 stone and leaves the guarded block
        // standing.
        history(false);
        assertEquals("Undid 2 blocks", actionBar());
        assertEquals(Blocks.STONE, block(guarded));
        assertEquals(2, count(Items.STONE));
        // The redo places only the block not refused, so it charges 1 of the 2 stone and refused
        // stays air.
        history(true);
        assertEquals("Redid 1 blocks", actionBar());
        assertEquals(Blocks.AIR, block(refused));
        assertEquals(1, count(Items.STONE));
    }

    @Test
    void refusalsTouchNothingAndLeaveTheActionToRetry() {
        // With no action yet, the undo is refused.
        history(false);
        assertEquals("Nothing to undo", actionBar());
        ItemStack staff = buildStone(StaffOffsets.SINGLE, 1);
        BlockPos built = GROUND.above();
        int slot = player.getInventory().selected;
        // With the selected slot empty, the request is refused and nothing changes.
        player.getInventory().items.set(slot, ItemStack.EMPTY);
        history(false);
        assertEquals("Hold a staff to undo or redo", actionBar());
        player.getInventory().items.set(slot, staff);
        // With the staff back, the undo runs and refunds the one stone; clearing every other slot
        // then takes that stone away.
        history(false);
        player.getInventory().items.replaceAll(s -> s == staff ? s : ItemStack.EMPTY);
        history(true);
        assertEquals("Missing items to redo: Stone ×1", chat().get(chat().size() - 1));
        // The stone is back, but the staff is at full damage, so the redo fails on durability.
        give(Items.STONE, 1);
        staff.setDamageValue(staff.getMaxDamage());
        history(true);
        assertEquals("Not enough durability: 1 needed, 0 left", actionBar());
        staff.setDamageValue(0);
        // From another dimension the redo is refused, and none of the refusals has placed the
        // block yet.
        server.getPlayerList().changeDimension(player, server.getLevel(Level.NETHER));
        history(true);
        assertEquals("That action was in another dimension", actionBar());
        assertEquals(Blocks.AIR, block(built));
        server.getPlayerList().changeDimension(player, level);
        // Back in the overworld the same redo still waits on the stack and runs, spending the one
        // stone.
        history(true);
        assertEquals(Blocks.STONE, block(built));
        assertEquals(0, count(Items.STONE));
    }

    @Test
    void exchangeUndoChargesItsDropsAndCreativeTradesNothing() {
        // A row of three stone with dirt just north of GROUND.
        for (int x = -1; x <= 1; x++) set(GROUND.offset(x, 0, 0), Blocks.STONE);
        set(GROUND.offset(0, 0, -1), Blocks.DIRT);
        ItemStack staff = holdStaff(ModItems.WOOD_STAFF.get(), StaffMode.EXCHANGE);
        StaffItem.setOffsets(staff, new StaffOffsets(0, 0, 1, 1, 0, 0));
        give(Items.DIRT, 3);
        // The sneak-use on the dirt picks it as the block to exchange in; the plain use swaps the
        // stone row for 3 dirt.
        use(GROUND.offset(0, 0, -1), Direction.UP, true);
        use(GROUND, Direction.UP, false);
        ticks(2);
        // Each exchanged stone drops a cobblestone, so three are gained.
        assertEquals(3, count(Items.COBBLESTONE));
        // Undoing must take back the drops: with 1 of the 3 cobblestone held, it reports 2 missing
        // and changes nothing.
        player.getInventory().items.replaceAll(s -> s == staff ? s : ItemStack.EMPTY);
        give(Items.COBBLESTONE, 1);
        history(false);
        assertEquals("Missing items to undo: Cobblestone ×2", chat().get(chat().size() - 1));
        assertEquals(Blocks.DIRT, block(GROUND));
        // With all 3 held, the undo restores the stone, takes the cobblestone and returns the 3
        // dirt.
        give(Items.COBBLESTONE, 2);
        history(false);
        for (int x = -1; x <= 1; x++) assertEquals(Blocks.STONE, block(GROUND.offset(x, 0, 0)));
        assertEquals(0, count(Items.COBBLESTONE));
        assertEquals(3, count(Items.DIRT));
        // In creative (instabuild) the redo exchanges without taking dirt, giving drops or adding
        // damage.
        player.getInventory().items.replaceAll(s -> s == staff ? s : ItemStack.EMPTY);
        player.getAbilities().instabuild = true;
        int damage = staff.getDamageValue();
        history(true);
        assertEquals("Redid 3 blocks", actionBar());
        assertEquals(Blocks.DIRT, block(GROUND));
        assertEquals(0, count(Items.COBBLESTONE) + count(Items.DIRT));
        assertEquals(damage, staff.getDamageValue());
    }

    @Test
    void changedBlocksAreSkippedAndAFullyChangedActionIsDropped() {
        for (int y = 0; y <= 2; y++) set(GROUND.above(y), Blocks.STONE);
        ItemStack staff = holdStaff(ModItems.WOOD_STAFF.get(), StaffMode.DESTRUCTION);
        // The first offset of 2 extends the area two blocks up from the aimed block, so it covers
        // the column of three, one durability each.
        StaffItem.setOffsets(staff, new StaffOffsets(2, 0, 0, 0, 0, 0));
        use(GROUND, Direction.SOUTH, false);
        if (mc.screen instanceof ConfirmScreen warning) { // the once-per-login warning
            warning.renderables.get(0).onPress();
            use(GROUND, Direction.SOUTH, false);
        }
        ticks(2);
        assertEquals(3, staff.getDamageValue());
        set(GROUND.above(2), Blocks.DIRT); // changed before the undo: left out
        // The request is only queued here, so the next block change happens between sending it and
        // running it.
        PacketDistributor.sendToServer(new HistoryPayload(false));
        set(GROUND.above(1), Blocks.DIRT); // changed while the undo waits in the queue
        ticks(2);
        // Of the three changes, GROUND is undone, the block changed during the wait is reported as
        // skipped, and the block changed before the request is left out without a report.
        assertEquals("Undid 1 blocks", actionBar());
        assertEquals("Skipped 1 blocks that could not be changed", chat().get(chat().size() - 1));
        assertEquals(Blocks.STONE, block(GROUND));
        assertEquals(2, staff.getDamageValue()); // 3 spent, 1 of 3 changes undone
        // The redo destroys GROUND again; once GROUND turns to dirt, none of the action's blocks
        // match any more.
        history(true);
        assertEquals(Blocks.AIR, block(GROUND));
        set(GROUND, Blocks.DIRT);
        history(false);
        assertEquals("Those blocks have all changed; action dropped", actionBar());
        // The dropped action is gone, so the stack is now empty.
        history(false);
        assertEquals("Nothing to undo", actionBar());
    }

    @Test
    void cutAndItsPasteMoveTheClipboardBackAndForth() {
        set(GROUND, Blocks.STONE);
        set(GROUND.offset(1, 0, 0), Blocks.OAK_PLANKS);
        ItemStack staff = holdStaff(ModItems.WOOD_STAFF.get(), StaffMode.CUT);
        use(GROUND, Direction.UP, false);
        use(GROUND.offset(1, 0, 0), Direction.UP, true);
        // The payload confirms the cut directly, as answering yes to the dialog would.
        PacketDistributor.sendToServer(new CutConfirmPayload());
        ticks(2);
        assertEquals(Blocks.AIR, block(GROUND));
        // Undoing the cut restores both blocks and clears the cut from the server clipboard and
        // the client cache.
        history(false);
        assertEquals(Blocks.STONE, block(GROUND));
        assertEquals(Blocks.OAK_PLANKS, block(GROUND.offset(1, 0, 0)));
        assertFalse(clipboardHoldsCut());
        assertFalse(ClientCopyCache.hasCut());
        staff.setDamageValue(staff.getMaxDamage() - 1); // a cut redoes without durability
        // Redoing it removes the blocks again and puts the cut back into the clipboard.
        history(true);
        assertEquals(Blocks.AIR, block(GROUND));
        assertTrue(ClientCopyCache.hasCut());

        staff.setDamageValue(0);
        StaffItem.setMode(staff, StaffMode.PASTE);
        BlockPos target = GROUND.offset(0, 0, -2);
        set(target, Blocks.DIRT);
        // Pasting on top of the dirt places the stone above it, uses up the cut from the clipboard
        // and costs 2 durability for the two blocks.
        use(target, Direction.UP, false);
        ticks(2);
        assertEquals(Blocks.STONE, block(target.above()));
        assertFalse(clipboardHoldsCut());
        assertEquals(2, staff.getDamageValue());
        // Undoing the paste removes it, puts the cut back in the clipboard and refunds the 2
        // durability.
        history(false);
        assertEquals(Blocks.AIR, block(target.above()));
        assertTrue(clipboardHoldsCut());
        assertTrue(ClientCopyCache.hasCut());
        assertEquals(0, staff.getDamageValue());

        StaffItem.setMode(staff, StaffMode.CUT);
        // Discarding the cut leaves the clipboard without it, which both remaining history steps
        // depend on.
        PacketDistributor.sendToServer(new DiscardCutPayload(GROUND));
        history(true); // the paste needs the cut back in the clipboard
        assertEquals("Not possible with the clipboard's current cut", actionBar());
        history(false); // and the cut's undo needs it too
        assertEquals("Not possible with the clipboard's current cut", actionBar());
        assertEquals(Blocks.AIR, block(GROUND));
        assertEquals(Blocks.AIR, block(target.above()));
    }

    @Test
    void historyKeepsTheConfiguredActionsInOrder() throws Exception {
        // A history of two actions, with one placement per tick, so each tick shows one step.
        restartWith("undoHistory = 2\nplacementsPerTick = 1\n");
        set(GROUND.above(2), Blocks.SHORT_GRASS);
        buildStone(new StaffOffsets(2, 0, 0, 0, 0, 0), 10);
        // Three placements at one per tick need this third tick after the two in buildStone.
        ticks(1);
        PacketDistributor.sendToServer(new HistoryPayload(false));
        // Each row gives above(1), above(2) and above(3) after one more tick: above(3) is removed,
        // then above(1), and last the grass is placed back at above(2).
        Block[][] undoSteps = {{Blocks.STONE, Blocks.STONE, Blocks.AIR},
                {Blocks.AIR, Blocks.STONE, Blocks.AIR}, {Blocks.AIR, Blocks.SHORT_GRASS, Blocks.AIR}};
        for (Block[] step : undoSteps) { // removals top down, then placements
            ticks(1);
            for (int y = 0; y < 3; y++) assertEquals(step[y], block(GROUND.above(y + 1)), "y+" + (y + 1));
        }
        PacketDistributor.sendToServer(new HistoryPayload(true));
        // After one tick only above(1) is stone again; the grass at above(2) is not replaced until
        // a later tick.
        ticks(1); // placements bottom up
        assertEquals(Blocks.STONE, block(GROUND.above()));
        assertEquals(Blocks.SHORT_GRASS, block(GROUND.above(2)));
        ticks(2);

        StaffItem.setOffsets(player.getMainHandItem(), StaffOffsets.SINGLE);
        // Two single-block builds at above(4) and above(5) make three actions against a limit of
        // two, so the oldest falls out.
        for (int y = 3; y <= 4; y++) {
            use(GROUND.above(y), Direction.UP, false);
            ticks(1);
        }
        // Two undos succeed and the third finds nothing; above(3) stays stone because its action
        // was dropped.
        history(false);
        history(false);
        history(false);
        assertEquals("Nothing to undo", actionBar());
        assertEquals(Blocks.STONE, block(GROUND.above(3)));
        use(GROUND.above(3), Direction.UP, false); // a new action clears the redo stack
        ticks(1);
        history(true);
        assertEquals("Nothing to redo", actionBar());

        // With a history length of 0, no action is kept to undo.
        restartWith("undoHistory = 0\n");
        buildStone(StaffOffsets.SINGLE, 1);
        history(false);
        assertEquals("Nothing to undo", actionBar());
    }
}
