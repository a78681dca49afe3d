// Stand-in for the host (Minecraft/NeoForge): an integrated server with an overworld and a nether, its ticks and its players.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);

    private MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
    }

    // Loads the mods (once), then a fresh world whose server config comes from worldDir/serverconfig.
    public static MinecraftServer start(Path worldDir) {
        ModLoader.load();
        ModConfig.loadAll(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        return new MinecraftServer();
    }

    public void stop() {
        playerList.getPlayers().forEach(playerList::leave);
        ModConfig.unloadAll(ModConfig.Type.SERVER);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
