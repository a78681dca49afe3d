// Stand-in for the host (Minecraft/NeoForge): the item-handler capability, which shulker boxes provide over their contents.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ComponentItemHandler;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
    public static final class ItemHandler {
        public static final ItemCapability<IItemHandler, Void> ITEM = new ItemCapability<>();

        static {
            ITEM.registerFor(Items.SHULKER_BOX, stack -> new ComponentItemHandler(stack, 27));
        }

        private ItemHandler() {}
    }

    private Capabilities() {}
}
