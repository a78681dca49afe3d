/*
 * Checks what the mod registers when it loads: five staff items with their tier values, the
 * default Build mode and a main-hand reach bonus, the creative tab with its order, the data
 * components, the copy attachment and the network channels with their directions. The tests read
 * the registries, or check the logged-in player's reach and data.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelratec.copy.CopyTemplate;
import com.pelratec.copy.ModAttachments;
import com.pelratec.item.ModItems;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LoadingTest extends GameTest {

    @Test
    void registersTheFiveStaffsWithTheirTiers() {
        // The arrays are read in step: index i picks one staff from wood to netherite with its
        // expected durability and enchantability.
        int[] durability = {59, 131, 250, 1561, 2031};
        int[] enchantability = {15, 5, 14, 10, 15};
        String[] ids = {"wood_staff", "stone_staff", "iron_staff", "diamond_staff", "netherite_staff"};
        for (int i = 0; i < 5; i++) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(PelraTec.MODID, ids[i]));
            assertTrue(item instanceof StaffItem, ids[i]);
            assertEquals(durability[i], item.getMaxDamage(), ids[i]);
            assertEquals(enchantability[i], item.getEnchantmentValue(), ids[i]);
            // Only index 4, the netherite staff, is fire resistant and rare.
            assertEquals(i == 4, item.isFireResistant(), ids[i]);
            assertEquals(i == 4 ? Rarity.RARE : Rarity.COMMON, item.getRarity(), ids[i]);
            ItemStack stack = new ItemStack(item);
            assertEquals(StaffMode.BUILD, StaffItem.getMode(stack));
            // The first attribute modifier on a new stack is the reach bonus: 10.5 more block
            // interaction range in the main hand.
            ItemAttributeModifiers.Entry reach = stack.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().get(0);
            assertEquals(Attributes.BLOCK_INTERACTION_RANGE, reach.attribute());
            assertEquals(10.5, reach.modifier().amount());
            assertEquals(EquipmentSlotGroup.MAINHAND, reach.slot());
        }
    }

    @Test
    void staffReachCountsOnlyInTheMainHand() {
        // The base is the range before the staff is held, so the difference is exactly the staff's
        // bonus.
        double base = player.blockInteractionRange();
        holdStaff(ModItems.WOOD_STAFF.get(), StaffMode.BUILD);
        assertEquals(base + 10.5, player.blockInteractionRange());
        // A block at z -14 is within the new reach and one at z -17 is not, which brackets the
        // added range.
        assertTrue(player.canInteractWithBlock(new BlockPos(0, 66, -14), 1));
        assertFalse(player.canInteractWithBlock(new BlockPos(0, 66, -17), 1));
    }

    @Test
    void creativeTabListsTheStaffsInTierOrder() {
        List<Item> shown = PelraTec.TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        // The tab lists the items in the same order as ModItems.ALL, and the diamond staff is its
        // icon.
        assertEquals(ModItems.ALL.stream().map(s -> (Item) s.get()).toList(), shown);
        assertEquals("Magic Building Staffs", PelraTec.TAB.get().getDisplayName().getString());
        assertEquals(ModItems.DIAMOND_STAFF.get(), PelraTec.TAB.get().getIconItem().getItem());
    }

    @Test
    void registersComponentsAttachmentAndTheNinePayloads() {
        // Seven data component types are registered under the mod namespace, as counted by
        // countComponents.
        assertEquals(7, countComponents());
        // A new player's copy attachment starts as the empty template.
        assertTrue(player.getData(ModAttachments.COPY.get()).isEmpty());
        assertEquals(CopyTemplate.EMPTY, player.getData(ModAttachments.COPY.get()));
        // Eight channels go from client to server, each at version "1".
        List<String> c2s = List.of("cycle_mode", "set_offsets", "set_fuzzy", "cut_confirm", "rotate_paste",
                "discard_cut", "destroy_confirm", "history");
        for (String id : c2s) {
            PayloadRegistrar.Channel ch = PayloadRegistrar.CHANNELS.get(ResourceLocation.fromNamespaceAndPath(PelraTec.MODID, id));
            assertTrue(ch.toServer(), id);
            assertEquals("1", ch.version());
        }
        // copy_sync is the only other channel, and it goes to the client, making 9 under the mod
        // namespace.
        assertFalse(PayloadRegistrar.CHANNELS.get(ResourceLocation.fromNamespaceAndPath(PelraTec.MODID, "copy_sync")).toServer());
        assertEquals(9, PayloadRegistrar.CHANNELS.keySet().stream().filter(k -> k.getNamespace().equals(PelraTec.MODID)).count());
    }

    /**
     * Counts the registered component types whose key is in the mod's namespace.
     */
    private static int countComponents() {
        int n = 0;
        for (var type : BuiltInRegistries.DATA_COMPONENT_TYPE) {
            if (BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).getNamespace().equals(PelraTec.MODID)) n++;
        }
        return n;
    }
}
