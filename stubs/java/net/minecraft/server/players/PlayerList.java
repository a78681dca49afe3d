// Stand-in for the host (Minecraft/NeoForge): joins, leaves, respawns and moves players, saving them through the codecs.
package net.minecraft.server.players;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    // The saved player data, as it would be written to the world's playerdata files.
    private final Map<UUID, Map<String, Object>> saved = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    // Logs a player in at the world's origin (loading what was saved for them) and makes them the client's player.
    public ServerPlayer join(String name) {
        // The id hashes the bare name bytes; the game's offline ids hash "OfflinePlayer:" plus the
        // name, and its online ids come from the account.
        UUID id = UUID.nameUUIDFromBytes(name.getBytes());
        ServerPlayer p = new ServerPlayer(server, server.overworld(), name, id);
        if (saved.containsKey(id)) load(p, saved.get(id));
        add(p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    public void leave(ServerPlayer p) {
        saved.put(p.getUUID(), save(p));
        remove(p);
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.server() == p) Minecraft.getInstance().clearLocal();
    }

    // A new player object replaces the old one; after a death it starts with an empty inventory.
    public ServerPlayer respawn(ServerPlayer old, boolean death) {
        ServerPlayer p = new ServerPlayer(server, server.overworld(), old.getName(), old.getUUID());
        // After a death this carries over nothing, attachments included; NeoForge still copies
        // attachments marked to copy on death, and the game keeps the inventory under the
        // keepInventory rule.
        if (!death) load(p, save(old));
        remove(old);
        add(p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old, death));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p));
        return p;
    }

    public void changeDimension(ServerPlayer p, ServerLevel to) {
        remove(p);
        p.setLevel(to);
        add(p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(p));
    }

    private void add(ServerPlayer p) {
        players.add(p);
        p.level().addFreshEntity(p);
        ClientLevel level = new ClientLevel(p.serverLevel());
        Minecraft.getInstance().setLocal(new LocalPlayer(level, p), level);
    }

    private void remove(ServerPlayer p) {
        players.remove(p);
        p.level().entities().remove(p);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map<String, Object> save(ServerPlayer p) {
        Map<String, Object> items = new LinkedHashMap<>();
        List<ItemStack> inv = p.getInventory().items;
        for (int i = 0; i < inv.size(); i++) if (!inv.get(i).isEmpty()) items.put(String.valueOf(i), ItemStack.CODEC.encode(inv.get(i)));
        Map<String, Object> attachments = new LinkedHashMap<>();
        p.attachments().forEach((type, value) -> {
            if (type.codec() != null) {
                attachments.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), ((Codec) type.codec()).encode(value));
            }
        });
        // Only the main inventory slots, attachments with a codec and the position are kept; the
        // offhand, the selected slot and the other player data the game saves are lost.
        return Map.of("Inventory", items, "attachments", attachments, "pos", List.of(p.getX(), p.getY(), p.getZ()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void load(ServerPlayer p, Map<String, Object> data) {
        ((Map<String, Object>) data.get("Inventory")).forEach((slot, tree) ->
                p.getInventory().items.set(Integer.parseInt(slot), ItemStack.CODEC.decode(tree)));
        ((Map<String, Object>) data.get("attachments")).forEach((id, tree) -> {
            AttachmentType type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(id));
            p.setData(type, type.codec().decode(tree));
        });
        List<Double> pos = (List<Double>) data.get("pos");
        p.setPos(pos.get(0), pos.get(1), pos.get(2));
    }
}
