// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (stubs/minecraft): slots, a carried stack,
// and the game's rules for picking up, putting down, quick-moving and swapping stacks.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Holds a menu's slots, numbered in the order they are added, and the stack on the cursor, and
 * applies the game's click rules to them.
 */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /**
     * Returns null for a menu built without a type, where the game throws.
     */
    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    /** Puts a stack still on the cursor back into the player's inventory. */
    public void removed(Player player) {
        if (!carried.m_41619_()) {
            player.m_150109_().add(carried);
            if (!carried.m_41619_()) player.m_9236_().addDrop(carried);
            carried = ItemStack.f_41583_;
        }
    }

    /**
     * Only pickup, quick-move and swap clicks change anything in this stub, and throw, clone,
     * quick-craft and pickup-all clicks are ignored, unlike the game. A negative slot id also just
     * returns here, where the game drops the carried stack for a pickup click outside the window.
     */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.isSameItem(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotId);
            }
        } else if (clickType == ClickType.PICKUP) {
            if (slotId < 0) return;
            pickup(f_38839_.get(slotId), button, player);
        } else if (clickType == ClickType.SWAP) {
            swap(f_38839_.get(slotId), button, player);
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried)) {
                int amount = button == 0 ? carried.m_41613_() : 1;
                slot.m_5852_(carried.split(Math.min(amount, slot.getMaxStackSize(carried))));
            }
        } else if (slot.mayPickup(player)) {
            if (carried.m_41619_()) {
                int amount = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                ItemStack taken = slot.remove(amount);
                carried = taken;
                slot.m_142406_(player, taken);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    int amount = Math.min(button == 0 ? carried.m_41613_() : 1,
                            slot.getMaxStackSize(carried) - inSlot.m_41613_());
                    if (amount > 0) {
                        inSlot.m_41769_(amount);
                        carried.shrink(amount);
                        slot.m_5852_(inSlot);
                    }
                } else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                    ItemStack previous = slot.remove(inSlot.m_41613_());
                    slot.m_5852_(carried);
                    carried = previous;
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int amount = Math.min(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_());
                if (amount > 0) {
                    ItemStack taken = slot.remove(amount);
                    carried.m_41769_(taken.m_41613_());
                    slot.m_142406_(player, taken);
                }
            }
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
    }

    /** Swaps the slot with hotbar slot button (0 to 8). */
    private void swap(Slot slot, int button, Player player) {
        ItemStack hotbar = player.m_150109_().getItem(button);
        ItemStack inSlot = slot.m_7993_();
        if (hotbar.m_41619_() && inSlot.m_41619_()) return;
        if (!hotbar.m_41619_() && !slot.m_5857_(hotbar)) return;
        if (!inSlot.m_41619_() && !slot.mayPickup(player)) return;
        ItemStack taken = inSlot.m_41619_() ? ItemStack.f_41583_ : slot.remove(inSlot.m_41613_());
        player.m_150109_().m_6836_(button, taken);
        slot.m_5852_(hotbar);
        if (!taken.m_41619_()) slot.m_142406_(player, taken);
    }

    /** Merges the stack into the slots from start (inclusive) to end (exclusive); returns whether anything moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.isStackable()) {
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack existing = slot.m_7993_();
                if (!existing.m_41619_() && ItemStack.m_150942_(stack, existing)) {
                    int total = existing.m_41613_() + stack.m_41613_();
                    int max = slot.getMaxStackSize(stack);
                    if (total <= max) {
                        stack.m_41764_(0);
                        existing.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (existing.m_41613_() < max) {
                        stack.shrink(max - existing.m_41613_());
                        existing.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.split(Math.min(stack.m_41613_(), slot.getMaxStackSize(stack))));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
