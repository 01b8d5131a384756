/*
 * Container menu for the AI assembler block. It lays out a 3x3 input grid and one output slot from
 * the block entity's item handlers, then the player's main inventory and hotbar, so menu indices
 * run 0-8 input, 9 output and 10-45 player. Shift-clicks move stacks between the machine side and
 * the player side, and the output slot takes no stacks. It also holds output text and a recipe
 * list that callers set and read.
 */
package net.pelronex.aiassembler.menu;

import java.util.ArrayList;
import java.util.List;

import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.pelronex.aiassembler.block.entity.MemorizedRecipe;
import net.pelronex.aiassembler.registry.ModBlocks;
import net.pelronex.aiassembler.registry.ModMenus;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

public class AIAssemblerMenu extends AbstractContainerMenu {
    public static final int INPUT_ORIGIN_X  = 26;
    public static final int INPUT_ORIGIN_Y  = 22;
    public static final int SLOT_SIZE       = 18;
    public static final int OUTPUT_X        = 120;
    public static final int OUTPUT_Y        = 40;
    public static final int PLAYER_INV_X    = 47;
    public static final int PLAYER_INV_Y    = 128;
    public static final int HOTBAR_Y        = 186;

    /**
     * Index ranges into the menu's slot list follow the order slots are added in the constructor.
     * End values are exclusive, so 46 equals the 9 + 1 + 27 + 9 slots added.
     */
    private static final int INPUT_START = 0, INPUT_END = 9;
    private static final int OUTPUT_INDEX = 9;
    private static final int PLAYER_START = 10, PLAYER_END = 46;

    private final AIAssemblerBlockEntity blockEntity;
    private String outputText = "";
    private List<MemorizedRecipe> clientRecipes = new ArrayList<>();

    public AIAssemblerMenu(int windowId, Inventory playerInv, FriendlyByteBuf data) {
        this(windowId, playerInv, resolveBlockEntity(playerInv, data));
    }

    public AIAssemblerMenu(int windowId, Inventory playerInv, AIAssemblerBlockEntity blockEntity) {
        super(ModMenus.AI_ASSEMBLER.get(), windowId);
        this.blockEntity = blockEntity;

        IItemHandler input  = blockEntity.getInputItems();
        IItemHandler output = blockEntity.getOutputItems();

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Row-major handler index, e.g. row 2, col 1 gives input slot 7 at x 26 + 18 = 44,
                // y 22 + 36 = 58.
                int slot = row * 3 + col;
                m_38897_(new SlotItemHandler(input, slot,
                        INPUT_ORIGIN_X + col * SLOT_SIZE,
                        INPUT_ORIGIN_Y + row * SLOT_SIZE));
            }
        }

        // The override returns false for every stack, so nothing can be placed into the output
        // through this slot.
        m_38897_(new SlotItemHandler(output, 0, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) { return false; }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory uses player indices 9-35, e.g. row 1, col 2 is 2 + 9 + 9 = 20 at
                // x 47 + 36 = 83. The hotbar loop below maps indices 0-8 onto the bottom row.
                m_38897_(new Slot(playerInv, col + row * 9 + 9,
                        PLAYER_INV_X + col * SLOT_SIZE,
                        PLAYER_INV_Y + row * SLOT_SIZE));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInv, col, PLAYER_INV_X + col * SLOT_SIZE, HOTBAR_Y));
        }
    }

    public AIAssemblerBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public String getOutputText() {
        return outputText;
    }

    public void setOutputText(String outputText) {
        this.outputText = outputText == null ? "" : outputText;
    }

    public List<MemorizedRecipe> getClientRecipes() {
        return clientRecipes;
    }

    public void setClientRecipes(List<MemorizedRecipe> clientRecipes) {
        // Stores the given list itself, not a copy, so later changes by the caller show through
        // getClientRecipes.
        this.clientRecipes = clientRecipes == null ? new ArrayList<>() : clientRecipes;
    }

    /**
     * Uses the position carried in data to fetch the block entity from the player's level.
     * Anything other than an AI assembler block entity, including none, ends in an
     * IllegalStateException.
     */
    private static AIAssemblerBlockEntity resolveBlockEntity(Inventory playerInv, FriendlyByteBuf data) {
        BlockEntity blockEntity = playerInv.f_35978_.m_9236_().m_7702_(data.m_130135_());
        if (blockEntity instanceof AIAssemblerBlockEntity assembler) return assembler;
        throw new IllegalStateException("AI Assembler menu opened with no block entity at the given position");
    }

    @Override
    public boolean m_6875_(Player player) {
        // Stays valid only while the block entity has a level and its state is still the assembler
        // block. The m_20275_ value from the player to the block centre (+0.5 on each axis) must
        // also be at most 64.0.
        return blockEntity.m_58904_() != null
                && blockEntity.m_58900_().m_60713_(ModBlocks.AI_ASSEMBLER.get())
                && player.m_20275_(
                        blockEntity.m_58899_().m_123341_() + 0.5,
                        blockEntity.m_58899_().m_123342_() + 0.5,
                        blockEntity.m_58899_().m_123343_() + 0.5) <= 64.0D;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stackInSlot = slot.m_7993_();
        ItemStack original    = stackInSlot.m_41777_();

        // Indices below 10 (the inputs and the output) move into the player range, filled from its
        // end. Player slots move only into the nine inputs, never into the output.
        if (index < PLAYER_START) {
            if (!m_38903_(stackInSlot, PLAYER_START, PLAYER_END, true)) return ItemStack.f_41583_;
        } else {
            if (!m_38903_(stackInSlot, INPUT_START, INPUT_END, false)) return ItemStack.f_41583_;
        }

        if (stackInSlot.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();

        // Returns empty when nothing could be moved, otherwise the copy of the stack as it was
        // before the move.
        if (stackInSlot.m_41613_() == original.m_41613_()) return ItemStack.f_41583_;

        slot.m_142406_(player, stackInSlot);
        return original;
    }

    @Override
    public void m_150399_(int slotId, int dragType, ClickType clickType, Player player) {
        // Ignores SWAP clicks on the output slot, and every other click there goes to the default
        // handling.
        if (slotId == OUTPUT_INDEX && clickType == ClickType.SWAP) return;
        super.m_150399_(slotId, dragType, clickType, player);
    }
}
