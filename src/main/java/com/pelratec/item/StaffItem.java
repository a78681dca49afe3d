package com.pelratec.item;

import com.pelratec.build.BuildAction;
import com.pelratec.copy.CopyPasteAction;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A building staff whose mode, selected block, offsets and copy corners all live in data
 * components on the stack. Right-clicks on blocks are handled entirely server-side.
 */
public class StaffItem extends Item {

    private final int enchantability;
    private final Supplier<Ingredient> repairMaterial;

    public StaffItem(Properties props, int enchantability, Supplier<Ingredient> repairMaterial) {
        super(props);
        this.enchantability = enchantability;
        this.repairMaterial = repairMaterial;
    }

    @Override
    public boolean isValidRepairItem(ItemStack staff, ItemStack material) {
        // Invokes the supplier on every test, e.g. any plank for wood and stone or cobblestone for
        // stone.
        return repairMaterial.get().test(material);
    }

    // --- component accessors ---

    public static StaffMode getMode(ItemStack stack) {
        // A missing mode reads as BUILD, the same value set at registration.
        return stack.getOrDefault(ModComponents.MODE.get(), StaffMode.BUILD);
    }

    public static void setMode(ItemStack stack, StaffMode mode) {
        stack.set(ModComponents.MODE.get(), mode);
    }

    public static BlockState getBuildBlock(ItemStack stack) {
        // Null when no block has been selected yet; the tooltip shows "none" for that case.
        return stack.get(ModComponents.BUILD_BLOCK.get());
    }

    public static void setBuildBlock(ItemStack stack, BlockState state) {
        stack.set(ModComponents.BUILD_BLOCK.get(), state);
    }

    // --- copy/paste builder state ---

    public static StaffOffsets getOffsets(ItemStack stack) {
        // Missing offsets read as SINGLE, which places one block.
        return stack.getOrDefault(ModComponents.OFFSETS.get(), StaffOffsets.SINGLE);
    }

    public static void setOffsets(ItemStack stack, StaffOffsets offsets) {
        stack.set(ModComponents.OFFSETS.get(), offsets);
    }

    public static boolean isFuzzy(ItemStack stack) {
        // default true so an un-initialised staff stays fuzzy
        return stack.getOrDefault(ModComponents.FUZZY.get(), true);
    }

    public static void setFuzzy(ItemStack stack, boolean fuzzy) {
        stack.set(ModComponents.FUZZY.get(), fuzzy);
    }

    /**
     * Null when unset. Passing null to the setter removes the component, so this reads null again.
     */
    public static GlobalPos getCopyCorner(ItemStack stack) {
        return stack.get(ModComponents.COPY_CORNER.get());
    }

    public static void setCopyCorner(ItemStack stack, GlobalPos pos) {
        if (pos == null) stack.remove(ModComponents.COPY_CORNER.get());
        else stack.set(ModComponents.COPY_CORNER.get(), pos);
    }

    /**
     * Same null rules as the first corner.
     */
    public static GlobalPos getCopyCorner2(ItemStack stack) {
        return stack.get(ModComponents.COPY_CORNER2.get());
    }

    public static void setCopyCorner2(ItemStack stack, GlobalPos pos) {
        if (pos == null) stack.remove(ModComponents.COPY_CORNER2.get());
        else stack.set(ModComponents.COPY_CORNER2.get(), pos);
    }

    /** Paste rotation as 0..3 quarter-turns of 90° (0/90/180/270). */
    public static int getPasteRotation(ItemStack stack) {
        return stack.getOrDefault(ModComponents.PASTE_ROTATION.get(), 0);
    }

    public static void setPasteRotation(ItemStack stack, int quarterTurns) {
        // floorMod keeps the stored value in 0..3: -1 becomes 3, 5 becomes 1.
        stack.set(ModComponents.PASTE_ROTATION.get(), Math.floorMod(quarterTurns, 4));
    }

    /**
     * Spend staff durability for blocks: one durability per block, and the staff breaks when
     * it runs out. Creative players are exempt. Call server-side only.
     */
    public static void spend(ItemStack stack, ServerPlayer player, int blocks) {
        // A zero or negative count, an empty stack or a creative player costs nothing.
        if (blocks <= 0 || stack.isEmpty() || player.getAbilities().instabuild) return;
        // The ServerLevel cast is why this must only run server-side. A break is reported as the
        // main-hand item.
        stack.hurtAndBreak(blocks, (ServerLevel) player.level(), player,
                item -> player.onEquippedItemBroken(item, EquipmentSlot.MAINHAND));
    }

    /** Remaining durability (max - damage). */
    public static int remaining(ItemStack stack) {
        // Example: an iron staff with 250 max and 40 damage has 210 left.
        return stack.getMaxDamage() - stack.getDamageValue();
    }

    // --- use (right-click) ---

    /**
     * Handles main-hand block clicks before vanilla item use:
     *   Normal click    → act through the staff in its current mode
     *   Shift + click   → select the build block / set the copy corner
     */
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext ctx) {
        Player player = ctx.getPlayer();
        // With no player or an off-hand use, PASS leaves the click to other handling.
        if (player == null || ctx.getHand() != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        Level level = ctx.getLevel();
        // The client only reports success, so vanilla use is suppressed there too. All real work
        // happens below on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS; // hide vanilla on client too

        // On the server side the player is a ServerPlayer.
        ServerPlayer sp = (ServerPlayer) player;
        StaffMode mode = getMode(stack);

        // In DESTRUCTION or PASTE mode, shift-click does nothing but still consumes the click.
        if (player.isShiftKeyDown()) {
            // selection on any block — never falls through to vanilla use
            if (mode == StaffMode.BUILD || mode == StaffMode.BUILD_TO_ME || mode == StaffMode.EXCHANGE) {
                BuildAction.selectBlock(sp, stack, level.getBlockState(ctx.getClickedPos()));
            } else if (mode == StaffMode.COPY) {
                CopyPasteAction.copy(
                        (ServerLevel) level, sp, stack, ctx.getClickedPos());
            } else if (mode == StaffMode.CUT) {
                // shift-click sets the second corner
                CopyPasteAction.setCorner2(
                        (ServerLevel) level, sp, stack, ctx.getClickedPos());
            }
            return InteractionResult.CONSUME;
        }

        switch (mode) {
            case BUILD, BUILD_TO_ME, EXCHANGE ->
                    BuildAction.perform((ServerLevel) level, sp, stack, ctx.getClickedPos(), ctx.getClickedFace());
            case DESTRUCTION ->
                    BuildAction.destroy((ServerLevel) level, sp, stack, ctx.getClickedPos(), ctx.getClickedFace());
            // COPY and CUT share first-corner handling. They differ only in what shift-click does.
            case COPY, CUT ->
                    // normal right-click sets the first corner
                    CopyPasteAction.setCorner(
                            (ServerLevel) level, sp, stack, ctx.getClickedPos());
            case PASTE ->
                    CopyPasteAction.paste(
                            (ServerLevel) level, sp, stack, ctx.getClickedPos(), ctx.getClickedFace());
            default ->
                    sp.displayClientMessage(Component.translatable(
                            "message.magic_building_staffs.not_implemented", mode.displayName()), true);
        }
        // The server always returns CONSUME, so vanilla item use never runs after a staff click.
        return InteractionResult.CONSUME;
    }

    // --- enchanting: only mending / unbreaking / silk touch (+ the vanilla combine path) ---

    @Override
    public boolean isEnchantable(ItemStack stack) {
        // Returns true even when the staff already carries enchantments.
        return true;
    }

    @Override
    public int getEnchantmentValue() {
        // Per-tier value from ModItems, e.g. 15 for wood and netherite, 5 for stone.
        return enchantability;
    }

    /**
     * The staff accepts ONLY mending, unbreaking and silk touch — when enchanting at the table
     * and when carrying them as books in an anvil.
     */
    public static boolean isAllowed(Holder<Enchantment> ench) {
        // The single whitelist behind the table, supportsEnchantment and AnvilGuard. Changing it
        // changes all three.
        return ench.is(Enchantments.MENDING)
                || ench.is(Enchantments.UNBREAKING)
                || ench.is(Enchantments.SILK_TOUCH);
    }

    @Override
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> ench) {
        return isAllowed(ench);
    }

    /** Lets the enchanting table roll these on a staff. */
    @Override
    public boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> ench) {
        return isAllowed(ench);
    }

    // Anvil combining goes through vanilla's enchanted-book path; contributions are filtered by
    // supportsEnchantment (above) and an AnvilUpdateEvent guard blocks disallowed results.

    // --- tooltip ---

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.magic_building_staffs.mode",
                getMode(stack).displayName()).withStyle(ChatFormatting.AQUA));
        // The block line is always added, showing "none" when nothing is selected.
        BlockState block = getBuildBlock(stack);
        tooltip.add(Component.translatable("tooltip.magic_building_staffs.block",
                block == null ? Component.translatable("tooltip.magic_building_staffs.none")
                              : block.getBlock().getName()).withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.magic_building_staffs.durability",
                remaining(stack), stack.getMaxDamage()).withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.magic_building_staffs.cycle")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    // --- helpers ---

    /** Whether the stack is any staff item. */
    public static boolean isStaff(ItemStack stack) {
        // Subclasses of StaffItem count as staffs too.
        return stack.getItem() instanceof StaffItem;
    }

    /**
     * Only the main hand is checked. This returns ItemStack.EMPTY, never null, when no staff is
     * held.
     */
    public static ItemStack heldStaff(Player player) {
        ItemStack main = player.getMainHandItem();
        return isStaff(main) ? main : ItemStack.EMPTY;
    }
}
