/*
 * Registers one attachment type, "copy", in the mod's namespace. A holder without this attachment
 * reads CopyTemplate.EMPTY, and CopyTemplate.CODEC writes and reads it with that holder's data.
 */
package com.pelratec.copy;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Registers the {@link CopyTemplate} attachment. */
public final class ModAttachments {

    public static final DeferredRegister<AttachmentType<?>> REGISTER =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "magic_building_staffs");

    /**
     * COPY resolves only after REGISTER has been added to an event bus and the attachment registry
     * has fired.
     */
    public static final Supplier<AttachmentType<CopyTemplate>> COPY = REGISTER.register("copy", () ->
            AttachmentType.builder(() -> CopyTemplate.EMPTY)
                    .serialize(CopyTemplate.CODEC) // saved with the holder's data
                    .build()
    );

    private ModAttachments() {}
}
