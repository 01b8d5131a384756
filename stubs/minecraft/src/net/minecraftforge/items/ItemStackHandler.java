// Stand-in for Forge's net.minecraftforge.items.ItemStackHandler (stubs/minecraft): a list of stacks with Forge's insert
// and extract rules and its NBT form ({Items: [{Slot, id, Count, tag}], Size}).
package net.minecraftforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected NonNullList<ItemStack> stacks;

    public ItemStackHandler(int size) {
        this.stacks = NonNullList.withSize(size, ItemStack.f_41583_);
    }

    @Override public int getSlots() { return stacks.size(); }

    /**
     * No method here checks the slot index, while Forge's get, set, insert and extract throw a
     * RuntimeException for a slot outside the handler.
     */
    @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

    @Override public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override public int getSlotLimit(int slot) { return 64; }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        if (!isItemValid(slot, stack)) return stack;
        ItemStack existing = stacks.get(slot);
        int limit = Math.min(getSlotLimit(slot), stack.m_41741_());
        if (!existing.m_41619_()) {
            if (!ItemStack.m_150942_(stack, existing)) return stack;
            limit -= existing.m_41613_();
        }
        if (limit <= 0) return stack;
        boolean reachedLimit = stack.m_41613_() > limit;
        if (!simulate) {
            if (existing.m_41619_()) stacks.set(slot, reachedLimit ? stack.copyWithCount(limit) : stack);
            else existing.m_41769_(reachedLimit ? limit : stack.m_41613_());
            onContentsChanged(slot);
        }
        return reachedLimit ? stack.copyWithCount(stack.m_41613_() - limit) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) return ItemStack.f_41583_;
        ItemStack existing = stacks.get(slot);
        if (existing.m_41619_()) return ItemStack.f_41583_;
        int toExtract = Math.min(amount, existing.m_41741_());
        if (existing.m_41613_() <= toExtract) {
            if (simulate) return existing.m_41777_();
            stacks.set(slot, ItemStack.f_41583_);
            onContentsChanged(slot);
            return existing;
        }
        if (!simulate) {
            stacks.set(slot, existing.copyWithCount(existing.m_41613_() - toExtract));
            onContentsChanged(slot);
        }
        return existing.copyWithCount(toExtract);
    }

    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            if (!stacks.get(i).m_41619_()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.putInt("Slot", i);
                stacks.get(i).m_41739_(itemTag);
                items.add(itemTag);
            }
        }
        CompoundTag nbt = new CompoundTag();
        nbt.m_128365_("Items", items);
        nbt.putInt("Size", stacks.size());
        return nbt;
    }

    /**
     * Forge's version ends by calling an onLoad hook, which this stub lacks.
     */
    public void deserializeNBT(CompoundTag nbt) {
        int size = nbt.m_128425_("Size", 3) ? nbt.getInt("Size") : stacks.size();
        stacks = NonNullList.withSize(size, ItemStack.f_41583_);
        ListTag items = nbt.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag itemTag = items.m_128728_(i);
            int slot = itemTag.getInt("Slot");
            if (slot >= 0 && slot < stacks.size()) stacks.set(slot, ItemStack.m_41712_(itemTag));
        }
    }

    protected void onContentsChanged(int slot) {
    }
}
