import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

import com.pelratec.item.ModItems;

/** Boots the stand-in host, loads the mod, and builds with a diamond staff the way a player would. */
public final class BuildExample {
    public static void main(String[] args) throws Exception {
        MinecraftServer server = MinecraftServer.start(Files.createTempDirectory("world"));
        ServerLevel level = server.overworld();
        BlockPos ground = new BlockPos(0, 64, 0);
        level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);

        ServerPlayer player = server.getPlayerList().join("Builder");
        player.setPos(0.5, 65, 3.5);
        player.setYRot(180); // facing north
        player.setXRot(28.4f); // looking down at the stone's top face
        player.getInventory().items.set(0, new ItemStack(ModItems.DIAMOND_STAFF.get()));
        player.getInventory().items.set(1, new ItemStack(Items.STONE, 64));

        Minecraft mc = Minecraft.getInstance();
        mc.tick(); // picks the block under the crosshair
        BlockHitResult hit = (BlockHitResult) mc.hitResult;
        System.out.println("Looking at " + hit.getBlockPos() + ", face " + hit.getDirection());
        player.setShiftKeyDown(true);
        mc.useItem(); // sneak-use: select stone
        player.setShiftKeyDown(false);
        mc.useItem(); // use: build on top of the clicked face
        for (int i = 0; i < 5; i++) server.tick();

        player.actionBar.forEach(m -> System.out.println("Action bar: " + m.getString()));
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-2, 65, -2), new BlockPos(2, 67, 2))) {
            if (!level.getBlockState(p).isAir()) System.out.println("Placed " + level.getBlockState(p) + " at " + p);
        }
        System.out.println("Stone left: " + player.getInventory().items.get(1).getCount()
                + ", staff durability: " + (player.getMainHandItem().getMaxDamage() - player.getMainHandItem().getDamageValue()));
        server.stop();
    }
}
