// Stand-in for Forge's net.minecraftforge.items.SlotItemHandler (stubs/minecraft): a menu slot backed by an item handler.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.itemHandler = itemHandler;
    }

    @Override public boolean m_5857_(ItemStack stack) {
        return !stack.m_41619_() && itemHandler.isItemValid(slot, stack);
    }

    @Override public ItemStack m_7993_() {
        return itemHandler.getStackInSlot(slot);
    }

    @Override public void m_5852_(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(slot, stack);
        m_6654_();
    }

    @Override public int getMaxStackSize() {
        return itemHandler.getSlotLimit(slot);
    }

    @Override public boolean mayPickup(Player player) {
        return !itemHandler.extractItem(slot, 1, true).m_41619_();
    }

    @Override public ItemStack remove(int amount) {
        return itemHandler.extractItem(slot, amount, false);
    }
}
