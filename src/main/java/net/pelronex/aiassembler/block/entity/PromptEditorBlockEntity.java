/*
 * Holds one slot for an AI Assembler item, opens a PromptEditorMenu over itself and saves that
 * slot under the "Item" key. The menu (through getItem), the item-handler capability and
 * dropContents all work on the same handler, so they all see one shared stack.
 */
package net.pelronex.aiassembler.block.entity;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.pelronex.aiassembler.menu.PromptEditorMenu;
import net.pelronex.aiassembler.registry.ModBlockEntities;
import net.pelronex.aiassembler.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/** Block entity backing the Prompt Editor; stores the AI Assembler item inserted for editing. */
public class PromptEditorBlockEntity extends BlockEntity implements MenuProvider {

    /** The Prompt Editor has exactly one slot: the edited AI Assembler item. */
    public static final int SLOT_COUNT = 1;

    /** Single-slot handler accepting only AI Assembler items for the editing session. */
    private final ItemStackHandler item = new ItemStackHandler(SLOT_COUNT) {
        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            // Only the item type is checked; any prompt or ratio data already on the stack does
            // not affect whether it is accepted.
            return stack.m_150930_(ModItems.AI_ASSEMBLER.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Each slot change calls m_6596_ on this block entity, the same call the AI
            // Assembler's slot handlers make when their contents change.
            m_6596_();
        }
    };
    /**
     * Wraps the same handler that getItem returns, so automation and the menu never hold separate
     * copies of the slot.
     */
    private final LazyOptional<IItemHandler> itemHandlerCap = LazyOptional.of(() -> item);

    public PromptEditorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PROMPT_EDITOR.get(), pos, state);
    }

    /** Exposes the slot handler. */
    public ItemStackHandler getItem() {
        return item;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.ai_assembler.prompt_editor");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        return new PromptEditorMenu(windowId, playerInventory, this);
    }

    /** Drops the slot's contents so the edited item is not voided when the block is broken. */
    public void dropContents(Level level, BlockPos pos) {
        SimpleContainer container = new SimpleContainer(SLOT_COUNT);
        // SLOT_COUNT is 1, so slot 0 is the whole inventory; it is copied into a temporary
        // container because Containers.m_19002_ takes a container, not an item handler.
        container.m_6836_(0, item.getStackInSlot(0));
        Containers.m_19002_(level, pos, container);
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            // The side is ignored, so every face exposes the same single slot.
            return itemHandlerCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating here makes capability holders drop their reference once the block entity is
        // gone.
        itemHandlerCap.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // This key must match the one read in m_142466_; renaming only one side would leave the
        // stored item unread on load.
        tag.m_128365_("Item", item.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        item.deserializeNBT(tag.m_128469_("Item"));
    }
}
