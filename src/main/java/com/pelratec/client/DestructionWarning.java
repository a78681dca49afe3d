/*
 * Gates each use of a staff in Destruction mode on the client by cancelling the vanilla use and
 * showing a confirm dialog instead. The first use in a login only records acceptance through the
 * static flag. After that, each use on a block plans its target area locally and checks it with
 * ContentsCheck. Only when block entities turn up is the use cancelled, and acceptance then sends
 * the click position and face in a DestroyConfirmPayload. The logout handler clears the flag.
 */
package com.pelratec.client;

import com.pelratec.build.AreaPlanner;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.network.DestroyConfirmPayload;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A one-time warning, per login, before Destruction is used. The first use of a Destruction staff
 * opens a confirmation dialog; once accepted it doesn't appear again until the player logs out.
 *
 * <p>After that, a use on a block whose planned area holds block entities (chests, furnaces, ...)
 * lists them and asks before sending the request to the server.
 */
@EventBusSubscriber(modid = "magic_building_staffs", value = Dist.CLIENT)
public final class DestructionWarning {
    /**
     * Shared by onUse and onLogout and held only in memory, so it starts false for each game
     * session.
     */
    private static boolean acceptedThisLogin = false;

    @SubscribeEvent
    public static void onUse(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isUseItem()) return;
        var mc = Minecraft.getInstance();
        var player = mc.player;
        if (player == null || mc.level == null) return;
        ItemStack staff = StaffItem.heldStaff(player);
        if (staff.isEmpty() || StaffItem.getMode(staff) != StaffMode.DESTRUCTION) return;

        // This use is cancelled even if the player accepts, because the callback only sets the
        // flag. The player must use the staff again to act, and declining leaves the flag false so
        // the next use asks again.
        if (!acceptedThisLogin) {
            event.setCanceled(true);
            event.setSwingHand(false);
            mc.setScreen(new ConfirmScreen(accepted -> {
                if (accepted) acceptedThisLogin = true;
                mc.setScreen(null);
            },
                    Component.translatable("screen.magic_building_staffs.destruction_title")
                            .withStyle(ChatFormatting.RED),
                    Component.translatable("screen.magic_building_staffs.destruction_body"),
                    Component.translatable("screen.magic_building_staffs.destruction_accept"),
                    Component.translatable("gui.cancel")));
            return;
        }

        // Already accepted: only ask when the planned area holds block entities.
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
        BlockPos pos = hit.getBlockPos();
        Direction face = hit.getDirection();
        // Plans from the client's level and the current hit, so the listed block entities reflect
        // what this client sees at click time.
        Map<Block, Integer> contents = ContentsCheck.find(mc.level,
                AreaPlanner.plan(mc.level, player, staff, pos, face).targets());
        if (contents.isEmpty()) return;

        // Cancelled so the edit only happens through the payload, which carries the pos and face
        // captured at the click rather than re-read later.
        event.setCanceled(true);
        event.setSwingHand(false);
        mc.setScreen(new ConfirmScreen(accepted -> {
            if (accepted) PacketDistributor.sendToServer(new DestroyConfirmPayload(pos, face));
            mc.setScreen(null);
        },
                Component.translatable("screen.magic_building_staffs.destruction_contents_title")
                        .withStyle(ChatFormatting.RED),
                ContentsCheck.warning(contents),
                Component.translatable("screen.magic_building_staffs.cut_continue"),
                Component.translatable("gui.cancel")));
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Reset so every new login shows the first-use dialog again.
        acceptedThisLogin = false;
    }

    private DestructionWarning() {}
}
