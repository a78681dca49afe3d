// Stand-in for the host (Minecraft/NeoForge): finds the mods on the class path, constructs them and fires the registrations.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static IEventBus modBus;

    // Loads once per run: later calls return the same mod bus.
    public static synchronized IEventBus load() {
        if (modBus != null) return modBus;
        modBus = BusBuilder.builder().build();
        try {
            for (Class<?> c : List.of(Items.class, DataComponents.class)) Class.forName(c.getName(), true, c.getClassLoader());
            Class.forName("top.theillusivec4.curios.api.CuriosApi");
            ModList.get().ids().add("curios");
        } catch (ClassNotFoundException absent) {
            // Curios is optional.
        }
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                Config toml = new TomlParser().parse(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
                Path root = Path.of(url.toURI()).getParent().getParent();
                for (Config mod : toml.<List<Config>>get("mods")) construct(mod.get("modId"), root);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES.values()) modBus.post(new RegisterEvent(registry));
        modBus.post(new RegisterPayloadHandlersEvent());
        // Posts these client registration events on every run; NeoForge posts them only on the
        // client.
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterGuiLayersEvent());
        return modBus;
    }

    private static void construct(String modId, Path root) throws Exception {
        ModList.get().ids().add(modId);
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(f).toString().replace('/', '.').replace('\\', '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader()));
            }
        }
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                // Needs exactly an (IEventBus, ModContainer) constructor; NeoForge also accepts
                // other parameter sets, such as ones with Dist or none.
                c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(modId));
            }
        }
        for (Class<?> c : classes) {
            // Ignores the annotation's Dist list and registers every matching class, whereas
            // NeoForge skips classes not meant for the running side.
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && sub.modid().equals(modId)) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        }
    }

    private ModLoader() {}
}
