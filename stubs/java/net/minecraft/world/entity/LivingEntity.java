// Stand-in for the host (Minecraft/NeoForge): an entity that holds items.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public static final SoundEvent ITEM_BREAK = new SoundEvent("entity.item.break");

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    public abstract ItemStack getMainHandItem();

    /**
     * Only plays a sound at a fixed pitch of 1, whereas Minecraft also varies the pitch and shows
     * break particles.
     */
    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {
        level().playSound(null, blockPosition(), ITEM_BREAK, SoundSource.PLAYERS, 0.8f, 1f);
    }
}
