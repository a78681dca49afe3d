/*
 * Registers every custom payload of the mod with NeoForge during the payload-handler registration
 * event. Eight message types go from client to server and one, CopySyncPayload, goes from server
 * to client. Each is bound to its TYPE id, its STREAM_CODEC and its static handle method.
 */
package com.pelratec.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Single registrar for every payload channel (protocol {@code "1"}).
 */
public final class ModNetwork {

    public static void register(RegisterPayloadHandlersEvent event) {
        // All channels share the version string "1"; a peer that registers them under a different
        // version is treated as incompatible.
        PayloadRegistrar reg = event.registrar("1");

        reg.playToServer(CycleModePayload.TYPE, CycleModePayload.STREAM_CODEC, CycleModePayload::handle);
        reg.playToServer(SetOffsetsPayload.TYPE, SetOffsetsPayload.STREAM_CODEC, SetOffsetsPayload::handle);
        reg.playToServer(SetFuzzyPayload.TYPE, SetFuzzyPayload.STREAM_CODEC, SetFuzzyPayload::handle);
        reg.playToServer(CutConfirmPayload.TYPE, CutConfirmPayload.STREAM_CODEC, CutConfirmPayload::handle);
        reg.playToServer(RotatePastePayload.TYPE, RotatePastePayload.STREAM_CODEC, RotatePastePayload::handle);
        reg.playToServer(DiscardCutPayload.TYPE, DiscardCutPayload.STREAM_CODEC, DiscardCutPayload::handle);
        reg.playToServer(DestroyConfirmPayload.TYPE, DestroyConfirmPayload.STREAM_CODEC, DestroyConfirmPayload::handle);
        reg.playToServer(HistoryPayload.TYPE, HistoryPayload.STREAM_CODEC, HistoryPayload::handle);

        // This is the only server-to-client channel; its handler updates the client-side copy
        // cache.
        reg.playToClient(CopySyncPayload.TYPE, CopySyncPayload.STREAM_CODEC, CopySyncPayload::handle);
    }

    /**
     * The private constructor keeps the class from being instantiated; it holds only the static
     * register method.
     */
    private ModNetwork() {
    }
}
