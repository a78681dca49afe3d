// Stand-in for the host (Minecraft/NeoForge): mod-bus event registering HUD layers with the client.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        Minecraft.getInstance().guiLayers.put(id, layer);
    }
}
