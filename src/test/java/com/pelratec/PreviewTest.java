/*
 * Renders single frames with the staff aimed at a wall of three blocks and checks what preview
 * geometry was drawn. Each frame is reduced to one string per render type, holding the box count,
 * the first vertex's colour and the drawn extent. These are compared with expected strings:
 * translucent ghost boxes on planned cells, one line box around the plan, and entity_cutout for a
 * block drawn through its own renderer.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelratec.client.StaffSettingsScreen;
import com.pelratec.item.ModItems;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.item.StaffOffsets;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.renderer.MultiBufferSource.Vertex;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PreviewTest extends GameTest {
    /**
     * West and mid are stone and east is dirt, all at height 66. The difference lets the exchange
     * case leave the dirt out.
     */
    private final BlockPos mid = new BlockPos(0, 66, -3), west = mid.relative(Direction.WEST), east = mid.relative(Direction.EAST);
    private ItemStack staff;

    @BeforeEach
    void wall() {
        set(west, Blocks.STONE);
        set(mid, Blocks.STONE);
        set(east, Blocks.DIRT);
        staff = holdStaff(ModItems.IRON_STAFF.get(), StaffMode.BUILD);
        // Left 1 and Right 1 around the aimed block give a row of three cells.
        StaffItem.setOffsets(staff, new StaffOffsets(0, 0, 1, 1, 0, 0));
    }

    /**
     * One frame looking at the crosshair's block, per render type: the boxes drawn (24 vertices each),
     * the first vertex's colour and the drawn extent in blocks.
     */
    private Map<String, String> frame() {
        mc.tick();
        mc.renderFrame();
        Map<String, String> out = new TreeMap<>();
        // Reads the buffer source's record of vertices drawn per render type. Types with no
        // vertices are skipped, so the expected maps list only what was really drawn.
        mc.renderBuffers().bufferSource().drawn.forEach((type, v) -> {
            if (v.isEmpty()) return;
            Vertex f = v.get(0);
            // For example, three adjacent unit boxes along x give 72 vertices, so 72 / 24 = 3
            // boxes, and a size of 3x1x1.
            out.put(type.toString(), v.size() / 24 + " rgba " + f.r + "," + f.g + "," + f.b + "," + f.a + " size "
                    + span(v, 0) + "x" + span(v, 1) + "x" + span(v, 2));
        });
        return out;
    }

    /**
     * Extent along one axis (0 is x, 1 is y, 2 is z): the largest coordinate minus the smallest,
     * rounded, so boxes from x 0 to x 3 give 3. It needs at least one vertex, which frame()
     * ensures by skipping empty lists.
     */
    private static long span(List<Vertex> v, int axis) {
        double[] c = v.stream().mapToDouble(x -> axis == 0 ? x.x : axis == 1 ? x.y : x.z).sorted().toArray();
        return Math.round(c[c.length - 1] - c[0]);
    }

    /**
     * Builds the expected map with lines always present and translucent only when given; null
     * stands for a frame with no ghosts.
     */
    private Map<String, String> expect(String translucent, String lines) {
        Map<String, String> m = new TreeMap<>(Map.of("lines", lines));
        if (translucent != null) m.put("translucent", translucent);
        return m;
    }

    @Test
    void ghostsShowThePlannedCellsInTheModesColour() {
        Block chosen = Blocks.OAK_PLANKS;
        StaffItem.setBuildBlock(staff, chosen.defaultBlockState());
        // Three ghosts, one per planned cell, and one outline box around the whole row.
        assertEquals(expect("3 rgba 164,199,255,102 size 3x1x1", "1 rgba 74,144,255,229 size 3x1x1"), frame());
        StaffItem.setMode(staff, StaffMode.BUILD_TO_ME); // the player's own cell stays free
        // Build to me gives two cells along z.
        assertEquals(expect("2 rgba 164,199,255,102 size 1x1x2", "1 rgba 74,144,255,229 size 1x1x2"), frame());
        StaffItem.setMode(staff, StaffMode.EXCHANGE); // fuzzy: only the stone like the clicked one
        assertEquals(expect("2 rgba 255,232,159,102 size 2x1x1", "1 rgba 255,210,63,229 size 2x1x1"), frame());
        StaffItem.setMode(staff, StaffMode.DESTRUCTION);
        set(east, Blocks.FURNACE); // no renderer of its own: drawn as its model
        // Destruction ghosts all three aimed blocks, the furnace included.
        assertEquals(expect("3 rgba 255,157,157,102 size 3x1x1", "1 rgba 255,59,59,229 size 3x1x1"), frame());
        StaffItem.setMode(staff, StaffMode.BUILD);
        // A chest ghost goes through the entity_cutout type at alpha 255 rather than the 102 of
        // translucent ghosts, so no translucent entry is expected.
        StaffItem.setBuildBlock(staff, Blocks.CHEST.defaultBlockState()); // through its renderer, opaque
        Map<String, String> chests = expect(null, "1 rgba 74,144,255,229 size 3x1x1");
        chests.put("entity_cutout", "3 rgba 164,199,255,255 size 3x1x1");
        assertEquals(chests, frame());
    }

    @Test
    void pasteGhostsOnFreeCellsAndSelectionBoxesForCopyAndCut() {
        StaffItem.setMode(staff, StaffMode.COPY);
        // A plain use in Copy sets the first corner on west.
        use(west, Direction.SOUTH, false);
        assertEquals(expect(null, "1 rgba 76,217,100,229 size 2x1x1"), frame()); // corner one to the crosshair
        // The sneaking use on east then ends the copy three blocks wide, as the paste preview
        // below shows.
        use(east, Direction.SOUTH, true);
        StaffItem.setMode(staff, StaffMode.PASTE);
        set(east.relative(Direction.SOUTH), Blocks.STONE); // the middle of the three cells in front
        // With one of the three target cells occupied, only two ghosts are drawn, while the
        // outline still spans all three.
        assertEquals(expect("2 rgba 165,236,177,102 size 3x1x1", "1 rgba 76,217,100,229 size 3x1x1"), frame());
        StaffItem.setMode(staff, StaffMode.CUT);
        // Corners set directly, from west to one above and one north of east: a 3 by 2 by 2 box,
        // drawn as lines only.
        StaffItem.setCopyCorner(staff, GlobalPos.of(level.dimension(), west));
        StaffItem.setCopyCorner2(staff, GlobalPos.of(level.dimension(), east.above().relative(Direction.NORTH)));
        assertEquals(expect(null, "1 rgba 76,217,100,229 size 3x2x2"), frame());
    }

    @Test
    void nothingIsDrawnWithoutATargetASelectedBlockOrWithAScreenOpen() {
        assertEquals(Map.of(), frame()); // Build with no block selected
        StaffItem.setMode(staff, StaffMode.DESTRUCTION);
        // An open screen stops drawing even in a mode that needs no chosen block.
        mc.setScreen(new StaffSettingsScreen(staff));
        assertEquals(Map.of(), frame());
        mc.setScreen(null);
        // Looking straight up leaves no block under the crosshair.
        player.setXRot(-90);
        assertEquals(Map.of(), frame());
        player.setXRot(0);
        // Changing the selected hotbar slot takes the staff out of the main hand.
        player.getInventory().selected = 1;
        assertEquals(Map.of(), frame());
    }
}
