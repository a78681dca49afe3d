/*
 * Tests how a player's clipboard, held as a COPY attachment, survives death, dimension change and
 * logout. A plain copy is lost on respawn, while a pending cut is carried. A carried cut is resent
 * to the client cache, which the tests wipe by hand first to prove the resend. The staff's corners
 * and paste rotation are stored as components and come back with the stack on rejoin.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ClipboardTest extends GameTest {
    /**
     * A single-block box at this position is what each cut selects.
     */
    private static final BlockPos C1 = new BlockPos(0, 64, -3);

    /**
     * Reads the server-side clipboard from the player attachment, not the client cache.
     */
    private CopyTemplate clipboard() {
        return player.getData(ModAttachments.COPY.get());
    }

    /**
     * Selects and confirms a one-block cut at C1 in Cut mode, then ticks once so the removal runs.
     */
    private void cutC1(ItemStack staff) {
        StaffItem.setMode(staff, StaffMode.CUT);
        select(C1, C1);
        PacketDistributor.sendToServer(new CutConfirmPayload());
        ticks(1);
    }

    @Test
    void deathDropsACopyButCarriesACutAndEachRespawnOrDimensionChangeResendsIt() {
        ItemStack staff = holdStaff(ModItems.DIAMOND_STAFF.get(), StaffMode.COPY);
        set(C1, Blocks.STONE);
        select(C1, C1);
        // The copy reached the client cache before the respawn.
        assertEquals(1, ClientCopyCache.get().size());
        player = server.getPlayerList().respawn(player, true);
        // Respawning after death clears a plain copy on both server and client.
        assertTrue(clipboard().isEmpty());
        assertTrue(ClientCopyCache.get().isEmpty());
        staff = holdStaff(ModItems.DIAMOND_STAFF.get(), StaffMode.CUT);
        cutC1(staff);
        // Empties the client cache so that the assert after respawn can only pass if the server
        // resent the cut.
        ClientCopyCache.set(CopyTemplate.EMPTY, false, false);
        player = server.getPlayerList().respawn(player, true);
        assertTrue(clipboard().cut());
        assertTrue(ClientCopyCache.hasCut());
        assertEquals(1, ClientCopyCache.get().size());
        ClientCopyCache.set(CopyTemplate.EMPTY, false, false);
        // The cache is wiped again to show that a dimension change also resends the cut.
        server.getPlayerList().changeDimension(player, server.getLevel(Level.NETHER));
        assertTrue(ClientCopyCache.hasCut());
    }

    @Test
    void aHeldCutAndTheStaffsCornersAndRotationAreSavedWithThePlayer() {
        ItemStack staff = holdStaff(ModItems.DIAMOND_STAFF.get(), StaffMode.CUT);
        set(C1, Blocks.STONE);
        cutC1(staff);
        StaffItem.setMode(staff, StaffMode.COPY);
        // In Copy mode, use sets corner 1 one block east of C1.
        use(C1.offset(1, 0, 0), Direction.UP, false);
        StaffItem.setMode(staff, StaffMode.CUT);
        // In Cut mode, sneak-use sets corner 2; the cut already pending keeps it from being
        // replaced.
        use(C1.offset(2, 0, 0), Direction.UP, true);
        // Sends one rotate request, which sets the paste rotation to 1.
        PacketDistributor.sendToServer(new RotatePastePayload(true));
        server.getPlayerList().leave(player);
        ClientCopyCache.set(CopyTemplate.EMPTY, false, false);
        // The rejoined player reads the clipboard and staff back from saved data.
        player = server.getPlayerList().join(player.getName());
        assertTrue(clipboard().cut());
        // The palette holds the single stone state of the cut.
        assertEquals(List.of(Blocks.STONE.defaultBlockState()), clipboard().palette());
        assertTrue(ClientCopyCache.hasCut());
        ItemStack back = player.getMainHandItem();
        assertEquals(GlobalPos.of(Level.OVERWORLD, C1.offset(1, 0, 0)), StaffItem.getCopyCorner(back));
        assertEquals(GlobalPos.of(Level.OVERWORLD, C1.offset(2, 0, 0)), StaffItem.getCopyCorner2(back));
        assertEquals(1, StaffItem.getPasteRotation(back));
    }
}
