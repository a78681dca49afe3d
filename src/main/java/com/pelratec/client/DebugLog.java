package com.pelratec.client;

/**
 * Client-side debug logging hook, gated on {@link #ENABLED}. With logging disabled, messages are
 * dropped.
 */
public final class DebugLog {
    public static final boolean ENABLED = false;

    /**
     * Takes the message and discards it; callers still build the string.
     */
    public static void client(String msg) {}

    private DebugLog() {}
}
