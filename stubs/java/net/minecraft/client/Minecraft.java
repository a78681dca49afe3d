// Stand-in for the host (Minecraft/NeoForge): the client: local player, screens, input, crosshair pick and frames.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.settings.KeyModifier;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static final Direction[][] ENTERED = {
            {Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public final Font font = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final Map<ResourceLocation, LayeredDraw.Layer> guiLayers = new LinkedHashMap<>();
    private final Set<Integer> heldKeys = new HashSet<>();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderer = new BlockEntityRenderDispatcher();

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /**
     * Fixed at true in this stub, unlike the game, which reports whether the window has focus.
     */
    public boolean isWindowActive() {
        return true;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderer;
    }

    public void setScreen(Screen s) {
        screen = s;
        if (s != null) s.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public void setLocal(LocalPlayer player, ClientLevel level) {
        this.player = player;
        this.level = level;
        hitResult = null;
    }

    public void clearLocal() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        player = null;
        level = null;
        screen = null;
        hitResult = null;
    }

    public boolean isKeyDown(int key) {
        return heldKeys.contains(key);
    }

    public void keyPress(int key) {
        heldKeys.add(key);
        int mods = (Screen.hasShiftDown() ? GLFW.GLFW_MOD_SHIFT : 0) | (Screen.hasControlDown() ? GLFW.GLFW_MOD_CONTROL : 0);
        if (screen != null) {
            screen.keyPressed(key, 0, mods);
        } else {
            // Only a CONTROL modifier is checked, so mappings bound with SHIFT or ALT fire without
            // those keys held.
            for (KeyMapping m : keyMappings) {
                if (m.key == key && (m.modifier != KeyModifier.CONTROL || Screen.hasControlDown())) m.clickCount++;
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, InputConstants.PRESS));
    }

    public void keyRelease(int key) {
        heldKeys.remove(key);
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, InputConstants.RELEASE));
    }

    public void scroll(double dy) {
        if (player == null || screen != null) return;
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(dy)).isCanceled() || dy == 0) return;
        Inventory inv = player.getInventory();
        inv.selected = Math.floorMod(inv.selected + (dy < 0 ? 1 : -1), 9);
    }

    public void useItem() {
        if (player == null || screen != null) return;
        var event = NeoForge.EVENT_BUS.post(
                new InputEvent.InteractionKeyMappingTriggered(GLFW.GLFW_MOUSE_BUTTON_RIGHT, InteractionHand.MAIN_HAND));
        if (event.isCanceled() || !(hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
        // Only onItemUseFirst runs, for the client and then the server player, with its result
        // ignored, and no block or item use follows as it does in the game.
        use(player, hit);
        use(player.server(), hit);
    }

    private static void use(Player p, BlockHitResult hit) {
        ItemStack stack = p.getMainHandItem();
        if (!stack.isEmpty()) stack.getItem().onItemUseFirst(stack, new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
    }

    public void tick() {
        hitResult = player == null || level == null ? null : pick();
        // Only ClientTickEvent.Post is posted; the game also posts Pre.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Any block that is neither air nor a LiquidBlock counts as a full cube and entities are never
     * hit, unlike the game's pick, which uses block shapes and checks entities.
     */
    private HitResult pick() {
        double yaw = Math.toRadians(player.getYRot()), pitch = Math.toRadians(player.getXRot());
        double[] o = {player.getX(), player.getEyeY(), player.getZ()};
        double[] d = {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
        double reach = player.blockInteractionRange();
        int[] b = new int[3], step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            b[i] = (int) Math.floor(o[i]);
            step[i] = d[i] > 0 ? 1 : -1;
            delta[i] = d[i] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(d[i]);
            next[i] = d[i] == 0 ? Double.POSITIVE_INFINITY : (d[i] > 0 ? b[i] + 1 - o[i] : o[i] - b[i]) * delta[i];
        }
        int axis = -1;
        double t = 0;
        while (t <= reach) {
            BlockPos pos = new BlockPos(b[0], b[1], b[2]);
            BlockState s = level.getBlockState(pos);
            if (!s.isAir() && !(s.getBlock() instanceof LiquidBlock)) {
                Vec3 at = new Vec3(o[0] + d[0] * t, o[1] + d[1] * t, o[2] + d[2] * t);
                return axis < 0 ? new BlockHitResult(at, Direction.UP, pos, true)
                        : new BlockHitResult(at, ENTERED[axis][step[axis] > 0 ? 0 : 1], pos, false);
            }
            axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            b[axis] += step[axis];
            t = next[axis];
            next[axis] += delta[axis];
        }
        Vec3 end = new Vec3(o[0] + d[0] * reach, o[1] + d[1] * reach, o[2] + d[2] * reach);
        return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end.x, end.y, end.z));
    }

    public GuiGraphics renderFrame() {
        // Partial tick is fixed at 1 and each stage gets a new PoseStack, where the game passes
        // the frame's real partial tick.
        DeltaTracker delta = DeltaTracker.ONE;
        if (player != null && level != null) {
            renderBuffers.bufferSource().drawn.clear();
            Camera camera = new Camera(new Vec3(player.getX(), player.getEyeY(), player.getZ()));
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), camera, delta));
            }
        }
        GuiGraphics g = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        for (LayeredDraw.Layer layer : guiLayers.values()) layer.render(g, delta);
        if (screen != null) screen.render(g, 0, 0, 1f);
        return g;
    }
}
