/*
 * Serves as the mod's entry point: the constructor hands each deferred register to the mod event
 * bus, subscribes network payload registration and registers the server config. The creative tab
 * is itself a deferred entry whose icon and contents are built lazily from the registered staff
 * items, so they resolve only after item registration has run.
 */
package com.pelratec;

import com.pelratec.config.ServerConfig;
import com.pelratec.copy.ModAttachments;
import com.pelratec.item.ModComponents;
import com.pelratec.item.ModItems;
import com.pelratec.network.ModNetwork;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/** Mod entry point. Registers the staff items, components, attachments, creative tab, network payloads and the config. */
@Mod(PelraTec.MODID)
public class PelraTec {
    /**
     * Doubles as the tab register's namespace and the suffix of the tab title key.
     */
    public static final String MODID = "magic_building_staffs";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MODID))
                    .icon(() -> new ItemStack(ModItems.DIAMOND_STAFF.get()))
                    .displayItems((params, out) -> ModItems.ALL.forEach(s -> out.accept(s.get())))
                    .build());

    public PelraTec(IEventBus modBus, ModContainer container) {
        ModComponents.REGISTER.register(modBus);
        ModItems.REGISTER.register(modBus);
        ModAttachments.REGISTER.register(modBus);
        TABS.register(modBus);
        modBus.addListener(ModNetwork::register);
        // A server config, so AreaPlanner's range getters fall back to their defaults until the
        // server loads it.
        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
    }
}
