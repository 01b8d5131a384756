// Stand-in for Forge's net.minecraftforge.items.wrapper.CombinedInvWrapper (stubs/minecraft): several handlers as one.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class CombinedInvWrapper implements IItemHandlerModifiable {
    private final IItemHandlerModifiable[] handlers;

    public CombinedInvWrapper(IItemHandlerModifiable... handlers) {
        this.handlers = handlers;
    }

    /** The handler holding the combined slot, and the slot's index inside it. */
    private int[] locate(int slot) {
        // Sizes are re-read on each call, unlike Forge, which fixes the slot offsets when the
        // wrapper is built.
        for (int h = 0; h < handlers.length; h++) {
            if (slot < handlers[h].getSlots()) return new int[] {h, slot};
            slot -= handlers[h].getSlots();
        }
        // Past the last slot this throws, while Forge's wrapper routes the slot to an empty
        // handler that holds and accepts nothing.
        throw new IndexOutOfBoundsException("Slot out of range");
    }

    @Override public int getSlots() {
        int total = 0;
        for (IItemHandlerModifiable handler : handlers) total += handler.getSlots();
        return total;
    }

    @Override public ItemStack getStackInSlot(int slot) {
        int[] at = locate(slot);
        return handlers[at[0]].getStackInSlot(at[1]);
    }

    @Override public void setStackInSlot(int slot, ItemStack stack) {
        int[] at = locate(slot);
        handlers[at[0]].setStackInSlot(at[1], stack);
    }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        int[] at = locate(slot);
        return handlers[at[0]].insertItem(at[1], stack, simulate);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        int[] at = locate(slot);
        return handlers[at[0]].extractItem(at[1], amount, simulate);
    }

    @Override public int getSlotLimit(int slot) {
        int[] at = locate(slot);
        return handlers[at[0]].getSlotLimit(at[1]);
    }

    @Override public boolean isItemValid(int slot, ItemStack stack) {
        int[] at = locate(slot);
        return handlers[at[0]].isItemValid(at[1], stack);
    }
}
