/*
 * Declares the staff's four key mappings under one shared controls category and registers them
 * with the game when the mod-bus key-mapping event fires. Other client code reads these static
 * fields directly; the settings screen, for example, checks SETTINGS to close itself.
 */
package com.pelratec.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "magic_building_staffs", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ModKeys {

    public static final String CATEGORY = "key.categories.magic_building_staffs";

    /**
     * Defaults to plain Y, while REDO below defaults to Ctrl+Y; only REDO's CONTROL modifier keeps
     * the two bindings apart.
     */
    public static final KeyMapping SETTINGS = new KeyMapping("key.magic_building_staffs.settings",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Y, CATEGORY);

    /** Ctrl+Z / Ctrl+Y. */
    public static final KeyMapping UNDO = new KeyMapping("key.magic_building_staffs.undo",
            KeyConflictContext.IN_GAME, KeyModifier.CONTROL, InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Z, CATEGORY);
    public static final KeyMapping REDO = new KeyMapping("key.magic_building_staffs.redo",
            KeyConflictContext.IN_GAME, KeyModifier.CONTROL, InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Y, CATEGORY);

    public static final KeyMapping ROTATE = new KeyMapping("key.magic_building_staffs.rotate",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, CATEGORY);

    /**
     * A mapping reaches the game's controls list and input polling only if it is passed to
     * event.register here.
     */
    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(ROTATE);
        event.register(SETTINGS);
        event.register(UNDO);
        event.register(REDO);
    }

    private ModKeys() {}
}
