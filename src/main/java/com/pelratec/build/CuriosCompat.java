package com.pelratec.build;

import com.pelratec.PelraTec;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Whatever is worn in the Curios back slot, read through Curios' own API.
 *
 * <p>Reflective because Curios is an optional dependency. When its API does not match, the
 * failure is a warning and the back slot is ignored.
 */
final class CuriosCompat {

    private static final String SLOT = "back";

    /**
     * init runs at most once. Until it succeeds, available stays false and the back slot is
     * skipped.
     */
    private static boolean initialised = false;
    private static boolean available = false;

    /** {@code CuriosApi.getCuriosInventory(LivingEntity)} -> {@code Optional<ICuriosItemHandler>} */
    private static Method getInventory;
    /** {@code ICuriosItemHandler.getStacksHandler(String)} -> {@code Optional<ICurioStacksHandler>} */
    private static Method getStacksHandler;
    /** {@code ICurioStacksHandler.getStacks()} -> {@code IDynamicStackHandler} */
    private static Method getStacks;

    private static void init() {
        initialised = true;
        // Curios being absent leaves available false without a warning.
        if (!ModList.get().isLoaded("curios")) return; // not an error

        try {
            // The classes are looked up by name so this mod still loads when Curios is not
            // installed.
            Class<?> api = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            getInventory = api.getMethod("getCuriosInventory", LivingEntity.class);

            Class<?> inv = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
            getStacksHandler = inv.getMethod("getStacksHandler", String.class);

            Class<?> stacks = Class.forName("top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler");
            getStacks = stacks.getMethod("getStacks");

            // Set only after all three methods were found, so backSlotStacks never calls a missing
            // one.
            available = true;
        } catch (ReflectiveOperationException | LinkageError onApiChange) {
            PelraTec.LOGGER.warn(
                    "Curios found but its API didn't match; back-slot backpacks won't be used", onApiChange);
        }
    }

    /** Add every non-empty stack in {@code entity}'s Curios back slot to {@code out}. */
    static void backSlotStacks(LivingEntity entity, List<ItemStack> out) {
        if (!initialised) init();
        if (!available) return;

        try {
            // The receiver is null because getCuriosInventory is static.
            Optional<?> inv = (Optional<?>) getInventory.invoke(null, entity);
            if (inv.isEmpty()) return;

            Optional<?> handler = (Optional<?>) getStacksHandler.invoke(inv.get(), SLOT);
            if (handler.isEmpty()) return;

            // A handler that is not an IItemHandler throws ClassCastException, which the catch
            // below handles.
            IItemHandler stacks = (IItemHandler) getStacks.invoke(handler.get());
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack s = stacks.getStackInSlot(i);
                if (!s.isEmpty()) out.add(s);
            }
        } catch (ReflectiveOperationException | ClassCastException onApiChange) {
            // The handler was not an IItemHandler, or the API's shape changed.
            // Turn support off so the failure is logged only once.
            available = false;
            PelraTec.LOGGER.warn(
                    "Reading the Curios back slot failed; turning back-slot support off", onApiChange);
        }
    }

    private CuriosCompat() {}
}
