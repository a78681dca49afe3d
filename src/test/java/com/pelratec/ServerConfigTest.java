/*
 * Checks how server config values reach the range accessors. The file sits in the world's
 * serverconfig folder and is read when the server starts, so the tests stop the server and start
 * it again around the file. Values that are out of range or missing fall back to defaults. While
 * no server runs, reading the config throws, but the accessors return fixed fallbacks of their
 * own.
 */
package com.pelratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelratec.build.AreaPlanner;
import com.pelratec.config.ServerConfig;
import com.pelratec.copy.CopyPasteAction;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class ServerConfigTest extends GameTest {

    @Test
    void worldFileSetsValuesWithDefaultsForMissingAndOutOfRange() throws Exception {
        // Stopping first means the file is read by the next start.
        server.stop();
        Path dir = Files.createDirectories(worldDir.resolve("serverconfig"));
        Files.writeString(dir.resolve("magic_building_staffs-server.toml"),
                "buildRange = 5\nbuildToMeRange = 40\ndestructionRange = 0\ncopyRange = 300\nundoHistory = 16\n");
        server = MinecraftServer.start(worldDir);
        assertEquals(5, AreaPlanner.buildRange());
        assertEquals(40, AreaPlanner.buildToMeRange());
        assertEquals(16, AreaPlanner.destructionRange()); // 0 is below the range
        assertEquals(256, CopyPasteAction.copyRange());   // 300 is above it
        assertEquals(1024, ServerConfig.PLACEMENTS_PER_TICK.get()); // missing
        assertEquals(16, ServerConfig.UNDO_HISTORY.get());
    }

    @Test
    void withoutAWorldTheCodesOwnFallbacksApply() throws Exception {
        // The file is written while the server still runs; its values first show after the restart
        // below.
        Path dir = Files.createDirectories(worldDir.resolve("serverconfig"));
        Files.writeString(dir.resolve("magic_building_staffs-server.toml"), "buildRange = 5\ncopyRange = 9\n");
        server.stop();
        assertThrows(IllegalStateException.class, ServerConfig.BUILD_RANGE::get);
        // Fallbacks while stopped are 15, 12, 16 and 256, none of them taken from the file.
        assertEquals(15, AreaPlanner.buildRange());
        assertEquals(12, AreaPlanner.buildToMeRange());
        assertEquals(16, AreaPlanner.destructionRange());
        assertEquals(256, CopyPasteAction.copyRange());
        server = MinecraftServer.start(worldDir);
        assertEquals(5, AreaPlanner.buildRange());
        assertEquals(9, CopyPasteAction.copyRange());
    }
}
