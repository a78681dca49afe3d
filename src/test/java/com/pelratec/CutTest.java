/*
 * Tests Cut mode: corners are set as in Copy mode, and a confirm payload from the client makes the
 * cut. The payload fills the clipboard at once, marks it as a cut and clears both corners. The
 * blocks are then removed over later ticks, top down, with no drops or durability cost. While a
 * cut is pending, further copies and cuts are refused. A discard payload can drop the cut; it
 * needs Cut mode and reach, and sets corner 1 where it was aimed.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelratec.copy.ClientCopyCache;
import com.pelratec.copy.CopyTemplate;
import com.pelratec.copy.ModAttachments;
import com.pelratec.item.ModItems;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.network.CutConfirmPayload;
import com.pelratec.network.DiscardCutPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class CutTest extends GameTest {
    private static final BlockPos C1 = new BlockPos(0, 64, -3);

    private CopyTemplate clipboard() {
        return player.getData(ModAttachments.COPY.get());
    }

    @Test
    void confirmedCutFillsTheClipboardAndRemovesTheBlocksTopDownOverTheTicks() throws Exception {
        // Restarts with a server config file setting one placement per tick, so that each removal
        // shows on its own tick.
        server.stop();
        Path dir = Files.createDirectories(worldDir.resolve("serverconfig"));
        Files.writeString(dir.resolve("magic_building_staffs-server.toml"), "placementsPerTick = 1\n");
        server = MinecraftServer.start(worldDir);
        level = server.overworld();
        player = server.getPlayerList().join("Cutter");
        ItemStack staff = holdStaff(ModItems.DIAMOND_STAFF.get(), StaffMode.CUT);
        set(C1, Blocks.STONE);
        set(C1.above(), Blocks.OAK_PLANKS);
        set(C1.offset(1, 0, 0), Blocks.BEDROCK);
        set(C1.offset(1, 0, 0).above(), Blocks.CHEST);
        // The box is x 0 to 1, y 64 to 65, z −4 to −3.
        select(C1, new BlockPos(1, 65, -4));
        assertEquals("Corner 2 set at 1, 65, -4", actionBar());
        PacketDistributor.sendToServer(new CutConfirmPayload());
        // Only the stone and planks are counted: the chest is reported as skipped storage, and the
        // bedrock is not taken.
        assertEquals("Cut 2 blocks", actionBar());
        assertEquals(List.of("Skipped 1 storage blocks"), chat());
        assertTrue(clipboard().cut());
        assertEquals(2, clipboard().size());
        assertTrue(ClientCopyCache.hasCut());
        // Both corners are cleared by a successful cut.
        assertNull(StaffItem.getCopyCorner(staff));
        assertNull(StaffItem.getCopyCorner2(staff));
        ticks(1);
        // Top down: the planks above go on the first tick, and the stone stays until the next.
        assertEquals(Blocks.AIR, block(C1.above()));
        assertEquals(Blocks.STONE, block(C1));
        ticks(1);
        assertEquals(Blocks.AIR, block(C1));
        assertEquals(Blocks.BEDROCK, block(C1.offset(1, 0, 0)));
        assertEquals(Blocks.CHEST, block(C1.offset(1, 0, 0).above()));
        // The removed blocks drop nothing, and the cut costs the staff no durability.
        assertTrue(level.droppedItems().isEmpty());
        assertEquals(0, staff.getDamageValue());
    }

    @Test
    void cornerTwoNeedsARangedBoxAnEmptyBoxCutsNothingAndAPendingCutBlocksCopiesAndCuts() {
        ItemStack staff = holdStaff(ModItems.DIAMOND_STAFF.get(), StaffMode.CUT);
        select(C1, C1.offset(0, 0, -256));
        assertEquals("Selection 1×1×257 is larger than 256 per side", actionBar());
        // A refused corner 2 is not stored.
        assertNull(StaffItem.getCopyCorner2(staff));
        use(C1.offset(0, 0, -1), Direction.UP, true);
        PacketDistributor.sendToServer(new CutConfirmPayload());
        // The box now holds only air, so the confirm cuts nothing and both corners stay set.
        assertEquals("Nothing to cut", actionBar());
        assertNotNull(StaffItem.getCopyCorner2(staff));
        set(C1, Blocks.STONE);
        StaffItem.setMode(staff, StaffMode.COPY);
        PacketDistributor.sendToServer(new CutConfirmPayload()); // only in Cut mode
        assertEquals(Blocks.STONE, block(C1));
        StaffItem.setMode(staff, StaffMode.CUT);
        PacketDistributor.sendToServer(new CutConfirmPayload());
        assertEquals("Cut 1 blocks", actionBar());
        StaffItem.setMode(staff, StaffMode.COPY);
        select(C1.offset(1, 0, 0), C1.offset(1, 0, 0));
        // A pending cut blocks a new copy.
        assertEquals("A cut is pending: paste it first", actionBar());
        StaffItem.setMode(staff, StaffMode.CUT);
        use(C1.offset(2, 0, 0), Direction.UP, true);
        // Clears the sneak-use message so that the next assert reads only the confirm's reply.
        player.actionBar.clear();
        PacketDistributor.sendToServer(new CutConfirmPayload());
        assertEquals("A cut is pending: paste it first", actionBar());
        // The pending one-block cut is untouched by the refused attempts.
        assertEquals(1, clipboard().size());
    }

    @Test
    void discardingACutNeedsCutModeAndReachThenSetsCornerOne() {
        ItemStack staff = holdStaff(ModItems.DIAMOND_STAFF.get(), StaffMode.CUT);
        set(C1, Blocks.STONE);
        select(C1, C1);
        PacketDistributor.sendToServer(new CutConfirmPayload());
        // Aimed 40 blocks away, out of reach, this discard is ignored.
        PacketDistributor.sendToServer(new DiscardCutPayload(C1.offset(0, 0, -40)));
        StaffItem.setMode(staff, StaffMode.COPY);
        // Ignored again, because the staff is not in Cut mode.
        PacketDistributor.sendToServer(new DiscardCutPayload(C1));
        assertTrue(clipboard().cut());
        StaffItem.setMode(staff, StaffMode.CUT);
        PacketDistributor.sendToServer(new DiscardCutPayload(C1));
        assertEquals(List.of("Pending cut discarded"), chat());
        assertTrue(clipboard().isEmpty());
        assertFalse(ClientCopyCache.hasCut());
        // Discarding sets corner 1 at the position the payload named.
        assertEquals(C1, StaffItem.getCopyCorner(staff).pos());
    }
}
