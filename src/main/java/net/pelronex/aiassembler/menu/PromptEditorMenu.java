/*
 * Container menu for the prompt editor block: one slot backed by the block entity's item handler
 * at index 0, then the player's main inventory and hotbar at indices 1-36. Shift-clicks move
 * stacks between that single slot and the player slots. The menu stays valid only while the block
 * is still a prompt editor and the player passes the distance check.
 */
package net.pelronex.aiassembler.menu;

import net.pelronex.aiassembler.block.entity.PromptEditorBlockEntity;
import net.pelronex.aiassembler.registry.ModBlocks;
import net.pelronex.aiassembler.registry.ModMenus;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

public class PromptEditorMenu extends AbstractContainerMenu {
    public static final int SLOT_SIZE       = 18;
    public static final int EDITOR_SLOT_X  = 22;
    public static final int EDITOR_SLOT_Y  = 40;
    public static final int PLAYER_INV_X   = 48;
    public static final int PLAYER_INV_Y   = 118;
    public static final int HOTBAR_Y       = 176;

    public static final int EDITOR_SLOT = 0;
    /**
     * End is exclusive: 1 + 27 + 9 = 37 slots in total.
     */
    private static final int PLAYER_START = 1, PLAYER_END = 37;

    private final PromptEditorBlockEntity blockEntity;

    public PromptEditorMenu(int windowId, Inventory playerInv, FriendlyByteBuf data) {
        this(windowId, playerInv, resolveBlockEntity(playerInv, data));
    }

    public PromptEditorMenu(int windowId, Inventory playerInv, PromptEditorBlockEntity blockEntity) {
        super(ModMenus.PROMPT_EDITOR.get(), windowId);
        this.blockEntity = blockEntity;

        IItemHandler editor = blockEntity.getItem();
        m_38897_(new SlotItemHandler(editor, EDITOR_SLOT, EDITOR_SLOT_X, EDITOR_SLOT_Y));

        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(playerInv, col + row * 9 + 9,
                        PLAYER_INV_X + col * SLOT_SIZE,
                        PLAYER_INV_Y + row * SLOT_SIZE));
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(playerInv, col, PLAYER_INV_X + col * SLOT_SIZE, HOTBAR_Y));
    }

    public PromptEditorBlockEntity getBlockEntity() {
        return blockEntity;
    }

    /**
     * Throws IllegalStateException when the position in data holds no prompt editor block entity,
     * so the menu is never built without one.
     */
    private static PromptEditorBlockEntity resolveBlockEntity(Inventory playerInv, FriendlyByteBuf data) {
        BlockEntity blockEntity = playerInv.f_35978_.m_9236_().m_7702_(data.m_130135_());
        if (blockEntity instanceof PromptEditorBlockEntity editor) return editor;
        throw new IllegalStateException("Prompt Editor menu opened with no block entity at the given position");
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu needs a level present and the block state to be the prompt editor block. The
        // m_20275_ value to the block centre (+0.5 on each axis) must also be at most 64.0.
        return blockEntity.m_58904_() != null
                && blockEntity.m_58900_().m_60713_(ModBlocks.PROMPT_EDITOR.get())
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

        if (index < PLAYER_START) {
            // From editor slot → player inventory
            if (!m_38903_(stackInSlot, PLAYER_START, PLAYER_END, true)) return ItemStack.f_41583_;
        } else {
            // From player inventory → editor slot
            if (!m_38903_(stackInSlot, EDITOR_SLOT, EDITOR_SLOT + 1, false)) return ItemStack.f_41583_;
        }

        // The slot is given an empty stack when everything moved, otherwise it is marked changed.
        // If the count did not change, empty is returned, otherwise the pre-move copy.
        if (stackInSlot.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();

        if (stackInSlot.m_41613_() == original.m_41613_()) return ItemStack.f_41583_;

        slot.m_142406_(player, stackInSlot);
        return original;
    }
}
