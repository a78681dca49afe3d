// Stand-in for the host (Minecraft/NeoForge): the game clock, settable for tests.
package net.minecraft;

import java.util.function.LongSupplier;

public final class Util {
    public static LongSupplier timeSource = () -> System.nanoTime() / 1_000_000L;

    public static long getMillis() {
        return timeSource.getAsLong();
    }

    private Util() {}
}
