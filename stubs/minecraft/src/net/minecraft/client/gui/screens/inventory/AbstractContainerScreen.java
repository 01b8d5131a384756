// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (stubs/minecraft): a panel
// centred on the screen, its menu's slots and the clicks on them.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_;
    protected int f_97729_;
    protected int f_97730_;
    protected int f_97731_;
    protected final T f_97732_;
    protected final Component playerInventoryTitle;
    protected int f_97735_;
    protected int f_97736_;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.playerInventoryTitle = Component.m_237115_("container.inventory");
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = this.f_97727_ - 94;
    }

    public T getMenu() {
        return f_97732_;
    }

    public int getGuiLeft() {
        return f_97735_;
    }

    public int getGuiTop() {
        return f_97736_;
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.width - this.f_97726_) / 2;
        this.f_97736_ = (this.height - this.f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        m_7286_(gg, partialTick, mouseX, mouseY);
        super.m_88315_(gg, mouseX, mouseY, partialTick);
        gg.m_280168_().m_85836_();
        gg.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        hoveredSlot = null;
        for (Slot slot : f_97732_.f_38839_) {
            gg.m_280480_(slot.m_7993_(), slot.x, slot.y);
            gg.m_280370_(f_96547_, slot.m_7993_(), slot.x, slot.y);
            if (isHovering(slot, mouseX, mouseY)) {
                hoveredSlot = slot;
                gg.m_280509_(slot.x, slot.y, slot.x + 16, slot.y + 16, 0x80FFFFFF);
            }
        }
        m_280003_(gg, mouseX, mouseY);
        ItemStack carried = f_96541_.getCarried();
        if (!carried.m_41619_()) {
            gg.m_280480_(carried, mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
            gg.m_280370_(f_96547_, carried, mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
        }
        gg.m_280168_().m_85849_();
    }

    protected void m_280003_(GuiGraphics gg, int mouseX, int mouseY) {
        gg.m_280614_(f_96547_, title, f_97728_, f_97729_, 0x404040, false);
        gg.m_280614_(f_96547_, playerInventoryTitle, f_97730_, f_97731_, 0x404040, false);
    }

    protected void m_280072_(GuiGraphics gg, int mouseX, int mouseY) {
        if (f_96541_.getCarried().m_41619_() && hoveredSlot != null && hoveredSlot.m_6657_()) {
            gg.m_280153_(f_96547_, hoveredSlot.m_7993_(), mouseX, mouseY);
        }
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - f_97735_;
        double y = mouseY - f_97736_;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        for (Slot slot : f_97732_.f_38839_) {
            if (isHovering(slot, mouseX, mouseY)) {
                // Only pickup and shift quick-move clicks are made; Minecraft also handles
                // dragging across slots, double-click gathering, middle-click cloning and throwing
                // when clicking outside the panel.
                slotClicked(slot, slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                return true;
            }
        }
        return false;
    }

    /** Sends the click to the server's copy of the menu, as the game's click packet does. */
    protected void slotClicked(Slot slot, int slotId, int button, ClickType clickType) {
        f_96541_.handleInventoryMouseClick(f_97732_.containerId, slotId, button, clickType);
    }

    protected void m_181908_() {
    }

    @Override
    public void tick() {
        // The container tick always runs here, whereas Minecraft closes the container instead when
        // the player is dead or removed.
        m_181908_();
    }

    @Override
    public void onClose() {
        f_96541_.f_91074_.closeContainer();
        super.onClose();
    }

    @Override
    public void m_7861_() {
        if (f_96541_.f_91074_ != null) f_97732_.removed(f_96541_.f_91074_);
    }
}
