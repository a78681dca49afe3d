/*
 * Checks where a staff takes building items from, where it returns them, and what each placed
 * block costs. The material tests fill the offhand, inventory slots, shulker boxes carried in the
 * inventory and a box worn in the Curios back slot. They then place a row of cells and read back
 * which stacks shrank. The refund test fills every spot a returned block could go, and the
 * durability test leaves the staff a few uses from breaking.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelratec.item.ModItems;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.item.StaffOffsets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

class MaterialsTest extends GameTest {

    /**
     * Pads the given stacks with empty ones to a full 27 slots before storing them as the box's
     * container contents, so a call with no stacks still gives a valid empty box.
     */
    private static ItemStack box(ItemStack... contents) {
        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        List<ItemStack> items = new ArrayList<>(List.of(contents));
        while (items.size() < 27) items.add(ItemStack.EMPTY);
        box.set(DataComponents.CONTAINER, new ItemContainerContents(items));
        return box;
    }

    private static int inBox(ItemStack box, Item item) {
        // Sums the counts of every slot holding the item, so the total is the same however the
        // staff split or merged stacks. The box must already carry container contents.
        return box.get(DataComponents.CONTAINER).items().stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Holds an iron staff in the given mode, with glass to place in Build and oak planks
     * otherwise. It sets the fourth offset (Right, in the settings screen's row order) to cells -
     * 1, so together with the clicked cell the plan is a row of `cells` cells; for 4 that is Right
     * 3.
     */
    private ItemStack staff(StaffMode mode, int cells) {
        ItemStack staff = holdStaff(ModItems.IRON_STAFF.get(), mode);
        StaffItem.setBuildBlock(staff, (mode == StaffMode.BUILD ? Blocks.GLASS : Blocks.OAK_PLANKS).defaultBlockState());
        StaffItem.setOffsets(staff, new StaffOffsets(0, 0, 0, cells - 1, 0, 0));
        return staff;
    }

    /**
     * Places stone at height 64 and uses the staff on its top face, so the plan starts at height
     * 65. The tick that follows lets the work queued by the use run before the assertions read the
     * world.
     */
    private void buildOn(int z) {
        BlockPos ground = new BlockPos(0, 64, z);
        set(ground, Blocks.STONE);
        use(ground, Direction.UP, false);
        ticks(1);
    }

    @Test
    void materialsComeFromOffhandInventoryCarriedBoxesAndTheCuriosBackSlot() {
        // Seven glass in all: 1 in the offhand, 2 in slot 1, 2 in the carried box and 2 in the
        // worn one. Four cells use up the offhand and slot 1 first, then one from the carried box,
        // and the worn box is left untouched.
        staff(StaffMode.BUILD, 4);
        player.getInventory().offhand.set(0, new ItemStack(Items.GLASS, 1));
        player.getInventory().items.set(1, new ItemStack(Items.GLASS, 2));
        ItemStack carried = box(new ItemStack(Items.GLASS, 2));
        player.getInventory().items.set(2, carried);
        ItemStack worn = box(new ItemStack(Items.GLASS, 2));
        CuriosApi.getCuriosInventory(player).get().getStacksHandler("back").get().getStacks().setStackInSlot(0, worn);
        buildOn(-3);
        assertEquals(0, count(Items.GLASS));
        assertEquals(1, inBox(carried, Items.GLASS));
        assertEquals(2, inBox(worn, Items.GLASS));
        // The remaining three (one carried, two worn) exactly cover a row of three, so both boxes
        // end empty and every cell is glass.
        staff(StaffMode.BUILD, 3);
        buildOn(-5);
        assertEquals(0, inBox(carried, Items.GLASS) + inBox(worn, Items.GLASS));
        for (int x = 0; x < 3; x++) assertEquals(Blocks.GLASS, block(new BlockPos(x, 65, -5)));
    }

    @Test
    void refundsThatDoNotFitGoIntoContainersThenTheFloor() {
        // Exchange swaps the clicked stone for oak planks and hands back the stone's drop,
        // cobblestone. Slots 3 to 35 hold full stacks of sticks and slot 1 holds planks, so the
        // only room is the empty box in slot 2, and no message is sent.
        staff(StaffMode.EXCHANGE, 1);
        for (int i = 3; i < 36; i++) player.getInventory().items.set(i, new ItemStack(Items.STICK, 64));
        player.getInventory().items.set(1, new ItemStack(Items.OAK_PLANKS, 64));
        ItemStack carried = box();
        player.getInventory().items.set(2, carried);
        buildOn(-3);
        assertEquals(Blocks.OAK_PLANKS, block(new BlockPos(0, 64, -3)));
        assertEquals(1, inBox(carried, Items.COBBLESTONE));
        assertEquals(List.of(), chat());

        // Once the box in slot 2 is replaced by one whose 27 slots are full of sticks, the
        // cobblestone has nowhere to go: it drops as a single item and the chat reports it.
        ItemStack[] sticks = new ItemStack[27];
        for (int i = 0; i < 27; i++) sticks[i] = new ItemStack(Items.STICK, 64);
        player.getInventory().items.set(2, box(sticks));
        buildOn(-4);
        assertEquals(1, level.droppedItems().size());
        assertTrue(level.droppedItems().get(0).is(Items.COBBLESTONE));
        assertEquals(List.of("Inventory full: some items were dropped"), chat());
    }

    @Test
    void eachBlockCostsDurabilityTheStaffBreaksAndCreativeIsExempt() {
        ItemStack staff = staff(StaffMode.BUILD, 5);
        // Three uses are left against five cells. Placement stops after three, only those three
        // glass are taken (10 - 3 = 7), and the staff breaks with the item-break sound.
        staff.setDamageValue(staff.getMaxDamage() - 3);
        give(Items.GLASS, 10);
        buildOn(-3);
        assertEquals("Placed 3 of 5 blocks", actionBar());
        assertEquals(7, count(Items.GLASS));
        assertTrue(player.getMainHandItem().isEmpty());
        assertTrue(level.playedSounds.contains(LivingEntity.ITEM_BREAK));

        // In creative mode all five cells are placed, the new staff takes no damage, and the glass
        // count stays at 7.
        player.getAbilities().instabuild = true;
        ItemStack creative = staff(StaffMode.BUILD, 5);
        buildOn(-5);
        for (int x = 0; x < 5; x++) assertEquals(Blocks.GLASS, block(new BlockPos(x, 65, -5)));
        assertEquals(0, creative.getDamageValue());
        assertEquals(7, count(Items.GLASS));
    }
}
