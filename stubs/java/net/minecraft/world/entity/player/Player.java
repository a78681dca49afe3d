// Stand-in for the host (Minecraft/NeoForge): a player with inventory, abilities, reach and the messages shown to them.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;
    private final Abilities abilities;
    public final List<Component> chat;
    public final List<Component> actionBar;

    protected Player(Level level, UUID uuid) {
        super(level, uuid);
        inventory = new Inventory();
        abilities = new Abilities();
        chat = new ArrayList<>();
        actionBar = new ArrayList<>();
    }

    // A client-side player that shares another's inventory, abilities and message log, as in single-player.
    protected Player(Level level, Player shared) {
        super(level, shared.getUUID());
        inventory = shared.inventory;
        abilities = shared.abilities;
        chat = shared.chat;
        actionBar = shared.actionBar;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    @Override
    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public void displayClientMessage(Component message, boolean overlay) {
        (overlay ? actionBar : chat).add(message);
    }

    public void drop(ItemStack stack, boolean traceItem) {
        // Returns nothing and gives the item no throw velocity or pickup delay, unlike the game's
        // drop.
        level().addFreshEntity(new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack));
    }

    // Base reach plus the ADD_VALUE modifiers of the main-hand item.
    public double blockInteractionRange() {
        // The game applies every operation from all equipped slots through the attribute map, and
        // creative mode there is a +0.5 modifier that also turns 4.5 into 5.0.
        double range = abilities.instabuild ? 5.0 : Attributes.BLOCK_INTERACTION_RANGE.value().defaultValue();
        ItemAttributeModifiers mods = getMainHandItem().get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (mods != null) {
            for (ItemAttributeModifiers.Entry e : mods.modifiers()) {
                if (e.attribute() == Attributes.BLOCK_INTERACTION_RANGE && e.modifier().operation() == AttributeModifier.Operation.ADD_VALUE
                        && (e.slot() == EquipmentSlotGroup.MAINHAND || e.slot() == EquipmentSlotGroup.ANY)) {
                    range += e.modifier().amount();
                }
            }
        }
        return range;
    }

    // The block's box must lie within reach (plus slack) of the eyes.
    public boolean canInteractWithBlock(BlockPos pos, double slack) {
        double dx = Math.max(Math.max(pos.getX() - getX(), getX() - pos.getX() - 1), 0);
        double dy = Math.max(Math.max(pos.getY() - getEyeY(), getEyeY() - pos.getY() - 1), 0);
        double dz = Math.max(Math.max(pos.getZ() - getZ(), getZ() - pos.getZ() - 1), 0);
        double r = blockInteractionRange() + slack;
        return dx * dx + dy * dy + dz * dz < r * r;
    }
}
