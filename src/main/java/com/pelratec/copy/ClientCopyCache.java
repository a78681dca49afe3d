package com.pelratec.copy;

/**
 * The most recent copy template synced from the server, kept on the client for paste previews.
 */
public final class ClientCopyCache {
    /**
     * Starts empty until the first sync arrives from the server.
     */
    private static CopyTemplate template = CopyTemplate.EMPTY;
    private static boolean tooLargeToPreview = false;
    private static boolean hasCut = false;

    /**
     * Replaces all three fields in one call, so each sync fully overwrites the previous state.
     */
    public static void set(CopyTemplate copy, boolean tooLarge, boolean cut) {
        template = copy;
        tooLargeToPreview = tooLarge;
        hasCut = cut;
    }

    /** A cut is held in the clipboard. */
    public static boolean hasCut() {
        return hasCut;
    }

    public static CopyTemplate get() {
        return template;
    }

    /** Too many blocks to preview. */
    public static boolean tooLargeToPreview() {
        return tooLargeToPreview;
    }

    private ClientCopyCache() {
    }
}
