/*
 * Client screen for tuning the held staff's directional offsets and, in exchange mode, its fuzzy
 * flag. The constructor snapshots the offsets, mode, range and fuzziness from the stack, clamping
 * each opposite pair to the range. init() lays out one −/+ row per tunable offset, plus Reset,
 * Done and an optional fuzzy toggle. Each change is sent to the server at once as a payload, while
 * the screen keeps drawing its own local copy. Pressing the settings key again closes the screen.
 */
package com.pelratec.client;

import com.pelratec.config.ServerConfig;
import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.item.StaffOffsets;
import com.pelratec.network.SetFuzzyPayload;
import com.pelratec.network.SetOffsetsPayload;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** Up to six ± rows for the area-planner extents; shift = ±5, ctrl = ±25. */
public class StaffSettingsScreen extends Screen {

    /**
     * Order matches offsets. Pairs (0,1), (2,3) and (4,5) are opposite directions on one axis;
     * change() finds a partner with idx ^ 1.
     */
    private static final String[] KEYS = {"up", "down", "left", "right", "forward", "back"};
    private static final int ROW = 22;

    /**
     * Indexed like KEYS. This local copy is what the rows display and what send() transmits.
     */
    private final int[] offsets = new int[6];
    private final StaffMode mode;
    private final int rows;
    /**
     * The largest size allowed along one axis for this mode, from the server config or a fixed
     * fallback. An opposite pair of offsets must sum to at most range-1.
     */
    private int range;
    private boolean fuzzy;

    public StaffSettingsScreen(ItemStack staff) {
        super(Component.translatable("screen.magic_building_staffs.settings"));
        StaffOffsets o = StaffItem.getOffsets(staff);
        offsets[0] = o.up();
        offsets[1] = o.down();
        offsets[2] = o.left();
        offsets[3] = o.right();
        offsets[4] = o.forward();
        offsets[5] = o.back();
        mode = StaffItem.getMode(staff);
        try {
            range = switch (mode) {
                case DESTRUCTION -> ServerConfig.DESTRUCTION_RANGE.get();
                case COPY -> ServerConfig.COPY_RANGE.get();
                default -> ServerConfig.BUILD_RANGE.get();
            };
        } catch (Exception e) {
            // Config not readable — stay usable with fixed fallbacks.
            range = mode == StaffMode.COPY ? 256
                    : mode == StaffMode.DESTRUCTION ? 16 : 15;
        }
        fuzzy = StaffItem.isFuzzy(staff);
        // Copy/Paste have no extents to tune.
        rows = switch (mode) {
            case COPY, CUT, PASTE -> 0;
            // Exchange gets only the first four rows (up, down, left, right), matching its
            // two-axis size text.
            case EXCHANGE -> 4;
            default -> 6;
        };
        // Re-clamp to the current range so each opposite-axis pair fits within it.
        int max = Math.max(0, range - 1);
        for (int i = 0; i < 6; i += 2) {
            offsets[i] = Math.min(offsets[i], max);
            // Example with range 15 (max 14): stored up 20 and down 5 become up 14 and down 0.
            offsets[i + 1] = Math.min(offsets[i + 1], max - offsets[i]);
        }
    }

    /** Only the Exchange screen has a fuzziness toggle. */
    private boolean isExchange() {
        return mode == StaffMode.EXCHANGE;
    }

    private int top() {
        return this.height / 2 - rows * ROW / 2 - 10;
    }

    private Component fuzzyLabel() {
        return Component.translatable(fuzzy
                ? "screen.magic_building_staffs.fuzzy_on"
                : "screen.magic_building_staffs.fuzzy_off");
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        int top = top();
        for (int i = 0; i < rows; i++) {
            final int idx = i;
            int y = top + i * ROW;
            // step() is read at click time, so holding shift or ctrl during the click picks ±5 or
            // ±25.
            addRenderableWidget(Button.builder(Component.literal("−"), b -> change(idx, -step()))
                    .bounds(cx + 10, y, 20, 20).build());
            addRenderableWidget(Button.builder(Component.literal("+"), b -> change(idx, step()))
                    .bounds(cx + 70, y, 20, 20).build());
        }
        // Reset and Done sit 8 px below the last row; with 0 rows they sit just under the header
        // text.
        int below = top + rows * ROW + 8;
        addRenderableWidget(Button.builder(Component.translatable("screen.magic_building_staffs.reset"),
                b -> { Arrays.fill(offsets, 0); send(); })
                .bounds(cx - 100, below, 95, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(cx + 5, below, 95, 20).build());
        if (isExchange()) {
            // Toggle sits below Done/Reset.
            addRenderableWidget(Button.builder(fuzzyLabel(), b -> {
                // Flips the local flag, relabels the button and informs the server. The screen
                // never re-reads the stack, so it relies on this local copy.
                fuzzy = !fuzzy;
                b.setMessage(fuzzyLabel());
                PacketDistributor.sendToServer(new SetFuzzyPayload(fuzzy));
            }).bounds(cx - 100, below + 24, 200, 20)
                    .build());
        }
    }

    private int step() {
        // Ctrl takes precedence when ctrl and shift are both held.
        return hasControlDown() ? 25 : hasShiftDown() ? 5 : 1;
    }

    private void change(int idx, int delta) {
        // A component is capped so that it and its opposite-axis partner
        // together stay within range-1.
        int partner = idx ^ 1;
        // Because the constructor clamped each pair, offsets[partner] ≤ range-1, so max is never
        // negative. With range 15 and up 10, down can go up to 4.
        int max = Math.max(0, range - 1) - offsets[partner];
        // The new value is clamped to [0, max]. With max 4: value 3 plus 5 gives 4, and value 2
        // minus 5 gives 0.
        offsets[idx] = Math.max(0, Math.min(max, offsets[idx] + delta));
        // Every click sends all six offsets, so the server always receives the complete set.
        send();
    }

    private void send() {
        PacketDistributor.sendToServer(
                new SetOffsetsPayload(new StaffOffsets(offsets[0], offsets[1], offsets[2],
                        offsets[3], offsets[4], offsets[5])));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int cx = this.width / 2;
        int top = top();

        g.drawCenteredString(this.font,
                Component.translatable("screen.magic_building_staffs.settings_mode", mode.displayName()),
                cx, top - 34, 0xFFFFFF);
        // Sizes count the clicked block itself, hence the +1: left 2 and right 3 give a width of
        // 6.
        Component size = isExchange()
                ? Component.translatable("screen.magic_building_staffs.size_surface",
                        offsets[2] + offsets[3] + 1, offsets[0] + offsets[1] + 1, range)
                : Component.translatable("screen.magic_building_staffs.size",
                        offsets[2] + offsets[3] + 1, offsets[0] + offsets[1] + 1, offsets[4] + offsets[5] + 1, range);
        // These modes have 0 rows, so only the note is drawn, with no size line or value columns.
        if (mode == StaffMode.PASTE || mode == StaffMode.COPY || mode == StaffMode.CUT) {
            // Nothing to tune: show a mode note instead of the size.
            g.drawCenteredString(this.font,
                    Component.translatable("screen.magic_building_staffs."
                            + mode.getSerializedName() + "_note"),
                    cx, top - 20, 0xAAAAAA);
        } else {
            g.drawCenteredString(this.font, size, cx, top - 20, 0xAAAAAA);

            for (int i = 0; i < rows; i++) {
                int y = top + i * ROW + 6;
                g.drawString(this.font, Component.translatable("screen.magic_building_staffs." + KEYS[i]),
                        cx - 90, y, 0xFFFFFF);
                g.drawCenteredString(this.font, String.valueOf(offsets[i]), cx + 50, y, 0x7FD8FF);
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Lets the key that opens the screen also close it; all other keys fall through to the
        // default Screen handling.
        if (ModKeys.SETTINGS.matches(key, scan)) {
            onClose();
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }
}
