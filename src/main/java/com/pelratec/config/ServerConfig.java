/*
 * Declares the server-side config spec: each constant registers a bounded integer with a default
 * on one shared builder, covering selection size caps per action, a per-tick placement limit and
 * the number of undo steps per player, and SPEC is built from that builder once every value is
 * defined.
 */
package com.pelratec.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server config: range caps, per-tick throughput and undo history. */
public final class ServerConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue BUILD_RANGE = BUILDER
            .comment("Max total extent per axis for Build and Exchange (left+right, up+down, forward+back)")
            .defineInRange("buildRange", 15, 1, 32);

    public static final ModConfigSpec.IntValue DESTRUCTION_RANGE = BUILDER
            .comment("Max total extent per axis for Destruction")
            .defineInRange("destructionRange", 16, 1, 32);

    public static final ModConfigSpec.IntValue COPY_RANGE = BUILDER
            .comment("Max size per axis for Copy and Paste")
            .defineInRange("copyRange", 256, 1, 256);

    public static final ModConfigSpec.IntValue BUILD_TO_ME_RANGE = BUILDER
            .comment("Max pillar length for Build to Me")
            .defineInRange("buildToMeRange", 12, 1, 64);

    public static final ModConfigSpec.IntValue PLACEMENTS_PER_TICK = BUILDER
            .comment("Max blocks placed per server tick; larger actions spread across ticks")
            .defineInRange("placementsPerTick", 1024, 1, 32768);

    public static final ModConfigSpec.IntValue UNDO_HISTORY = BUILDER
            .comment("Undo/redo steps kept per player")
            .defineInRange("undoHistory", 3, 0, 16);

    /**
     * Static fields initialise top to bottom, so this build call has to stay after every define
     * above for those values to be in the spec it returns.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private ServerConfig() {
    }
}
