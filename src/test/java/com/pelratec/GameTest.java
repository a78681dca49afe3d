package com.pelratec;

import com.pelratec.item.StaffItem;
import com.pelratec.item.StaffMode;
import com.pelratec.network.HistoryPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A fresh world on the stand-in host with the mod loaded and a new player logged in, facing north. */
public abstract class GameTest {
    private static int players;

    @TempDir
    protected Path worldDir;
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;
    protected Minecraft mc;

    @BeforeEach
    void startWorld() {
        server = MinecraftServer.start(worldDir);
        level = server.overworld();
        player = server.getPlayerList().join("Player" + players++);
        player.setPos(0.5, 65, 0.5);
        player.setYRot(180);
        mc = Minecraft.getInstance();
    }

    /** Stops the world, writes its server config file and starts it again with a new player. */
    protected void restartWith(String config) throws Exception {
        server.stop();
        Files.writeString(Files.createDirectories(worldDir.resolve("serverconfig"))
                .resolve("magic_building_staffs-server.toml"), config);
        startWorld();
    }

    @AfterEach
    void stopWorld() {
        server.stop();
    }

    /** Puts a new staff in the selected hotbar slot, in the given mode. */
    protected ItemStack holdStaff(Item staffItem, StaffMode mode) {
        ItemStack staff = new ItemStack(staffItem);
        StaffItem.setMode(staff, mode);
        player.getInventory().items.set(player.getInventory().selected, staff);
        return staff;
    }

    protected void give(Item item, int count) {
        player.getInventory().add(new ItemStack(item, count));
    }

    protected void set(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** A bed with its foot at the given position and its head one block toward the facing. */
    protected void bed(BlockPos foot, Direction facing) {
        BlockState s = Blocks.RED_BED.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        level.setBlock(foot, s.setValue(BlockStateProperties.BED_PART, BedPart.FOOT), Block.UPDATE_ALL);
        level.setBlock(foot.relative(facing), s.setValue(BlockStateProperties.BED_PART, BedPart.HEAD), Block.UPDATE_ALL);
    }

    /** Corner one with a use, then a sneak-use on the other corner (Copy copies, Cut sets corner two). */
    protected void select(BlockPos corner1, BlockPos corner2) {
        use(corner1, Direction.UP, false);
        use(corner2, Direction.UP, true);
    }

    protected Block block(BlockPos pos) {
        return level.getBlockState(pos).getBlock();
    }

    /** The player aims at a face of a block and presses use, sneaking or not, as the client does. */
    protected void use(BlockPos pos, Direction face, boolean sneak) {
        mc.hitResult = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), face, pos, false);
        player.setShiftKeyDown(sneak);
        mc.useItem();
        player.setShiftKeyDown(false);
    }

    /** Holds a key (Ctrl, Shift) while the action runs, as the player does for a chord. */
    protected void holding(int key, Runnable action) {
        mc.keyPress(key);
        try {
            action.run();
        } finally {
            mc.keyRelease(key);
        }
    }

    /** Presses and releases a key, then a client tick reads the key mappings. */
    protected void tap(int key) {
        mc.keyPress(key);
        mc.keyRelease(key);
        mc.tick();
    }

    protected void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** Undo (or redo) through the payload that Ctrl+Z / Ctrl+Y send, then the ticks that run it. */
    protected void history(boolean redo) {
        PacketDistributor.sendToServer(new HistoryPayload(redo));
        ticks(2);
    }

    protected int count(Item item) {
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum()
                + player.getInventory().offhand.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    protected String actionBar() {
        List<Component> bar = player.actionBar;
        return bar.isEmpty() ? "" : bar.get(bar.size() - 1).getString();
    }

    protected List<String> chat() {
        return player.chat.stream().map(Component::getString).toList();
    }
}
