// Stand-in for the host (Minecraft/NeoForge): a stack of items with its component patch, saved through the components' codecs.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.ItemCapability;

public final class ItemStack {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Codec<ItemStack> CODEC = Codec.of(s -> {
        Map<String, Object> comps = new LinkedHashMap<>();
        s.patch.forEach((type, v) -> {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (v.isEmpty()) comps.put("!" + id, Map.of());
            else if (type.codec() != null) comps.put(id.toString(), ((Codec) type.codec()).encode(v.get()));
        });
        return Map.of("id", BuiltInRegistries.ITEM.getKey(s.getItem()).toString(), "count", s.count, "components", comps);
    }, tree -> {
        Map<?, ?> m = (Map<?, ?>) tree;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse((String) m.get("id")));
        if (item == null) throw new IllegalArgumentException("Unknown item " + m.get("id"));
        ItemStack s = new ItemStack(item, ((Number) m.get("count")).intValue());
        ((Map<String, Object>) m.get("components")).forEach((k, v) -> {
            boolean removed = k.startsWith("!");
            DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(removed ? k.substring(1) : k));
            s.patch.put(type, removed ? Optional.empty() : Optional.of(type.codec().decode(v)));
        });
        return s;
    });

    // After CODEC: creating it loads the items, whose components' codecs use CODEC.
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Optional<Object>> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int n) {
        count = n;
    }

    public void grow(int n) {
        count += n;
    }

    public void shrink(int n) {
        count -= n;
    }

    public int getMaxStackSize() {
        // Reads only the item's default; the game reads a max stack size component that a patch
        // can change.
        return item.getDefaultMaxStackSize();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(getItem());
    }

    public ItemStack copy() {
        ItemStack c = new ItemStack(item, count);
        c.patch.putAll(patch);
        return c;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.patch.equals(b.patch);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<Object> v = patch.get(type);
        return v != null ? (T) v.orElse(null) : (T) item.components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T def) {
        T v = get(type);
        return v != null ? v : def;
    }

    public <T> void set(DataComponentType<? super T> type, T value) {
        // Keeps the entry even when it equals the item's default, so isSameItemSameComponents then
        // sees a difference; the game drops such an entry.
        patch.put(type, Optional.of(value));
    }

    public void remove(DataComponentType<?> type) {
        if (item.components().containsKey(type)) patch.put(type, Optional.empty());
        else patch.remove(type);
    }

    public int getMaxDamage() {
        return item.getMaxDamage();
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public void hurtAndBreak(int amount, ServerLevel level, LivingEntity entity, Consumer<Item> onBreak) {
        // The level and the entity are ignored, so neither Unbreaking nor a creative-mode owner
        // spares any durability, unlike the game.
        if (!isDamageableItem() || amount <= 0) return;
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        var type = is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
        set(type, getOrDefault(type, ItemEnchantments.EMPTY).with(enchantment, level));
    }

    public <T> T getCapability(ItemCapability<T, Void> capability) {
        return capability.getCapability(this);
    }

    @Override
    public boolean equals(Object o) {
        // The game's ItemStack keeps identity equality and hashing.
        return o instanceof ItemStack s && s.getCount() == getCount() && isSameItemSameComponents(this, s);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getItem(), getCount());
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
