// Stand-in for Curios (an optional mod the code reads reflectively): every living entity has a one-slot "back" curio.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    /**
     * Slot contents live only in this weak map and are not saved with the entity, unlike Curios.
     */
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> {
            IDynamicStackHandler back = new BackSlot();
            ICurioStacksHandler handler = () -> back;
            return id -> id.equals("back") ? Optional.of(handler) : Optional.empty();
        }));
    }

    private static final class BackSlot extends ItemStackHandler implements IDynamicStackHandler {
        BackSlot() {
            super(1);
        }
    }

    private CuriosApi() {}
}
