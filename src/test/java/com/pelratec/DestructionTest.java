/*
 * Tests Destruction mode. The first use after login only opens a warning screen, and a later use
 * opens a confirm screen listing any blocks that hold contents. A confirm payload then checks the
 * mode and reach, and the removal runs on the next tick. The area loses both halves of doors and
 * beds even past its edge, and skips storage and bedrock. It costs one durability per removed
 * block, and nothing is dropped or given to the player.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelratec.item.ModItems;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.item.StaffOffsets;
import com.pelratec.network.DestroyConfirmPayload;

import java.util.List;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class DestructionTest extends GameTest {

    private ItemStack destructionStaff() {
        return holdStaff(ModItems.IRON_STAFF.get(), StaffMode.DESTRUCTION);
    }

    private void accept() {
        // Presses the screen's first renderable, which the tests use as the accept button, and
        // checks that the screen closed.
        mc.screen.renderables.get(0).onPress();
        assertNull(mc.screen);
    }

    @Test
    void destructionWarnsOnceThenRemovesTheAreaWithBothHalvesOfBedsAndDoors() {
        ItemStack staff = destructionStaff();
        // These offsets give a 3-wide, 2-high area, x −1 to 1 and y 65 to 66, in front of the
        // clicked south face.
        StaffItem.setOffsets(staff, new StaffOffsets(1, 0, 1, 1, 0, 0));
        BlockPos door = new BlockPos(0, 65, -4);
        var lower = Blocks.OAK_DOOR.defaultBlockState().setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER);
        level.setBlock(door, lower, 3);
        level.setBlock(door.above(), lower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), 3);
        var foot = Blocks.RED_BED.defaultBlockState().setValue(BlockStateProperties.BED_PART, BedPart.FOOT)
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST);
        level.setBlock(door.offset(1, 0, 0), foot, 3);
        // The bed head sits at x = 2, one block past the area's edge.
        level.setBlock(door.offset(2, 0, 0), foot.setValue(BlockStateProperties.BED_PART, BedPart.HEAD), 3); // outside the area
        set(door.offset(1, 1, 0), Blocks.STONE);
        set(door.offset(-1, 0, 0), Blocks.BARREL);
        set(door.offset(-1, 1, 0), Blocks.BEDROCK);

        use(door, Direction.SOUTH, false);
        assertEquals("Destruction mode", mc.screen.getTitle().getString());
        accept();
        // Accepting the warning only dismisses it; a second use is needed.
        assertEquals(Blocks.OAK_DOOR, block(door)); // accepting does not destroy
        use(door, Direction.SOUTH, false);
        ticks(1);
        for (BlockPos p : List.of(door, door.above(), door.offset(1, 0, 0), door.offset(2, 0, 0), door.offset(1, 1, 0))) {
            // Each removed position is named in the failure message.
            assertEquals(Blocks.AIR, block(p), p.toString());
        }
        assertEquals(Blocks.BARREL, block(door.offset(-1, 0, 0)));
        assertEquals(Blocks.BEDROCK, block(door.offset(-1, 1, 0)));
        // The barrel is reported as skipped storage, and the bedrock stays without a message.
        assertEquals(List.of("Skipped 1 storage blocks"), chat());
        // Five positions removed, the door's two halves, the bed's two halves and the stone, cost
        // 5 durability.
        assertEquals(5, staff.getDamageValue());
        // Nothing from the removed blocks is added to the inventory.
        assertTrue(player.getInventory().items.stream().allMatch(s -> s.isEmpty() || s == staff));
        assertEquals(List.of(), level.droppedItems());
    }

    @Test
    void blockEntitiesAskFirstAndTheConfirmPayloadChecksModeAndReach() {
        ItemStack staff = destructionStaff();
        BlockPos furnace = new BlockPos(0, 65, -3);
        use(furnace, Direction.SOUTH, false);
        // This use only opens the warning, which must be accepted before the contents prompt can
        // appear.
        accept(); // the once-per-login warning
        set(furnace, Blocks.FURNACE);
        ((Container) level.getBlockEntity(furnace)).setItem(0, new ItemStack(Items.DIAMOND, 3));
        use(furnace, Direction.SOUTH, false);
        // The prompt counts the blocks that hold contents by name.
        assertEquals("These hold contents: Furnace ×1", ((ConfirmScreen) mc.screen).getMessage().getString());
        assertEquals(Blocks.FURNACE, block(furnace));
        accept();
        ticks(1);
        assertEquals(Blocks.AIR, block(furnace));
        // The furnace's three diamonds are not dropped either.
        assertEquals(List.of(), level.droppedItems());

        BlockPos reach = new BlockPos(0, 65, -14), beyond = new BlockPos(0, 65, -20);
        set(reach, Blocks.DIRT);
        set(beyond, Blocks.DIRT);
        // At 17 blocks away this target is beyond the staff's reach, so the payload is ignored.
        PacketDistributor.sendToServer(new DestroyConfirmPayload(beyond, Direction.SOUTH));
        PacketDistributor.sendToServer(new DestroyConfirmPayload(reach, Direction.SOUTH));
        ticks(1);
        assertEquals(Blocks.DIRT, block(beyond));
        assertEquals(Blocks.AIR, block(reach)); // only the staff's +10.5 reaches it
        set(reach, Blocks.DIRT);
        StaffItem.setMode(staff, StaffMode.BUILD);
        // Outside Destruction mode the confirm payload is ignored even within reach.
        PacketDistributor.sendToServer(new DestroyConfirmPayload(reach, Direction.SOUTH));
        ticks(1);
        assertEquals(Blocks.DIRT, block(reach));
    }
}
