/*
 * Shows an editor panel for the prompt and ratio text kept on the item in menu slot 0 of a
 * `PromptEditorMenu`. Setup builds the two fields and the save button, then fills them from the
 * slot through `applyHeld`. Each tick compares the slot with `lastHeld` and refills the fields
 * only when the stack has changed. Save sends the block entity's position and both field texts to
 * the server in a `SaveEditorFieldsC2S` packet. While the slot holds no AI Assembler item, both
 * fields are blank and locked and the button is inactive.
 */
package net.pelronex.aiassembler.client.screen;

import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.pelronex.aiassembler.menu.PromptEditorMenu;
import net.pelronex.aiassembler.network.ModNetworking;
import net.pelronex.aiassembler.network.packet.SaveEditorFieldsC2S;
import net.pelronex.aiassembler.registry.ModItems;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/** Editor GUI for the prompt and ratio text stored on an AI Assembler item. */
public class PromptEditorScreen extends AbstractContainerScreen<PromptEditorMenu> {

    private static final int COLOR_PANEL = 0xFFC6C6C6;
    private static final int COLOR_BORDER = 0xFF373737;
    private static final int COLOR_SLOT = 0xFF8B8B8B;

    /** Character limits for the two text fields. */
    private static final int PROMPT_MAX_LENGTH = 512;
    private static final int RATIO_MAX_LENGTH = 128;

    /**
     * Layout offsets are relative to the panel origin, since setup adds `f_97735_` and `f_97736_`
     * to them. The prompt area is 26 high and the ratio line is 14 high.
     */
    private static final int FIELD_X = 60;
    private static final int FIELD_W = 186;
    private static final int PROMPT_Y = 32;
    private static final int PROMPT_H = 26;
    private static final int RATIO_Y = 80;
    private static final int RATIO_H = 14;

    private PromptEditBox promptField;
    private EditBox ratioField;
    private Button saveButton;

    /** The stack in the slot as of the last field load; compared each tick to detect a slot swap. */
    private ItemStack lastHeld = ItemStack.f_41583_;

    public PromptEditorScreen(PromptEditorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 256;
        this.f_97727_ = 200;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 48;
        this.f_97731_ = 107;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // The fields are rebuilt on every setup call, so their contents come only from `applyHeld`
        // and not from any earlier instance.
        promptField = new PromptEditBox(this.f_96547_, this.f_97735_ + FIELD_X, this.f_97736_ + PROMPT_Y,
                FIELD_W, PROMPT_H, Component.m_237119_(), Component.m_237115_("gui.ai_assembler.prompt"));
        promptField.m_239313_(PROMPT_MAX_LENGTH);
        this.m_142416_(promptField);

        ratioField = new EditBox(this.f_96547_, this.f_97735_ + FIELD_X, this.f_97736_ + RATIO_Y,
                FIELD_W, RATIO_H, Component.m_237115_("gui.ai_assembler.ratio"));
        ratioField.m_94199_(RATIO_MAX_LENGTH);
        this.m_142416_(ratioField);

        // The lambda reads both fields and the block position when the button is clicked, so it
        // sends whatever text is shown at that moment.
        saveButton = Button.m_253074_(Component.m_237115_("gui.ai_assembler.save"), btn ->
                        ModNetworking.sendToServer(new SaveEditorFieldsC2S(
                                f_97732_.getBlockEntity().m_58899_(),
                                promptField.m_239249_(),
                                ratioField.m_94155_())))
                .m_252987_(this.f_97735_ + 8, this.f_97736_ + PromptEditorMenu.EDITOR_SLOT_Y + 22, 44, 18)
                .m_253136_();
        this.m_142416_(saveButton);

        // This must run after `saveButton` is created, because `applyHeld` writes to the button
        // and would fail on a null field.
        applyHeld(f_97732_.m_38853_(0).m_7993_());
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        promptField.m_239213_();
        ItemStack held = f_97732_.m_38853_(0).m_7993_();
        // Reloading only when the stack differs lets typed but unsaved text survive ticks where
        // the slot is unchanged. Swapping the item discards unsaved edits in favour of the new
        // stack's text.
        if (!ItemStack.m_41728_(held, lastHeld)) {
            lastHeld = held.m_41777_();
            applyHeld(held);
        }
    }

    /** Load field contents from {@code held} and gate editability on whether it is an AI Assembler. */
    private void applyHeld(ItemStack held) {
        // An empty slot or any other item counts as not valid. Both fields are then set to empty
        // strings instead of being read from the stack.
        boolean valid = held.m_150930_(ModItems.AI_ASSEMBLER.get());
        promptField.m_240159_(valid
                ? AIAssemblerBlockEntity.readItemPrompt(held)
                : "");
        ratioField.m_94144_(valid
                ? AIAssemblerBlockEntity.readItemRatio(held)
                : "");
        // Locking the prompt field also clears its focus, so the key handler below stops routing
        // keys to it.
        promptField.setEditable(valid);
        ratioField.m_94186_(valid);
        saveButton.f_93623_ = valid;
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        // 1-px dark border, then the light panel.
        guiGraphics.m_280509_(x - 1, y - 1, x + this.f_97726_ + 1, y + this.f_97727_ + 1, COLOR_BORDER);
        guiGraphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, COLOR_PANEL);

        // Player inventory slots
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(guiGraphics, x + PromptEditorMenu.PLAYER_INV_X + col * PromptEditorMenu.SLOT_SIZE,
                        y + PromptEditorMenu.PLAYER_INV_Y + row * PromptEditorMenu.SLOT_SIZE);
            }
        }
        for (int col = 0; col < 9; col++) {
            drawSlot(guiGraphics, x + PromptEditorMenu.PLAYER_INV_X + col * PromptEditorMenu.SLOT_SIZE, y + PromptEditorMenu.HOTBAR_Y);
        }

        // Slot for the item being edited
        drawSlot(guiGraphics, x + PromptEditorMenu.EDITOR_SLOT_X, y + PromptEditorMenu.EDITOR_SLOT_Y);
    }

    private void drawSlot(GuiGraphics guiGraphics, int slotX, int slotY) {
        // Draws a dark 18×18 square, then a 16×16 fill inside it, which leaves a 1 px border. For
        // slotX 8 the border spans 7 to 25 and the fill spans 8 to 24.
        guiGraphics.m_280509_(slotX - 1, slotY - 1, slotX + 17, slotY + 17, COLOR_BORDER);
        guiGraphics.m_280509_(slotX, slotY, slotX + 16, slotY + 16, COLOR_SLOT);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.m_280003_(guiGraphics, mouseX, mouseY);
        // Label rows 22 and 70 sit 10 px above `PROMPT_Y` and `RATIO_Y`.
        guiGraphics.m_280614_(this.f_96547_,
                Component.m_237115_("gui.ai_assembler.prompt_label"),
                FIELD_X, 22, 0x404040, false);
        guiGraphics.m_280614_(this.f_96547_,
                Component.m_237115_("gui.ai_assembler.ratio_label"),
                FIELD_X, 70, 0x404040, false);
        // When slot 0's `m_6657_` returns false, a grey hint is drawn 4 px inside the prompt area.
        if (!f_97732_.m_38853_(0).m_6657_()) {
            guiGraphics.m_280614_(this.f_96547_,
                    Component.m_237115_("gui.ai_assembler.editor_hint"),
                    FIELD_X + 4, PROMPT_Y + 4, 0x808080, false);
        }
    }

    /** Let a focused field swallow its keys instead of closing the whole screen. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape always reaches the superclass. Other keys go to a focused field first.
        if (keyCode != GLFW.GLFW_KEY_ESCAPE) {
            if (promptField.m_93696_() && promptField.isEditable()) {
                // The return value is ignored and true is always returned, so no other handling
                // acts on the key while the prompt field is being edited.
                promptField.m_7933_(keyCode, scanCode, modifiers);
                return true;
            }
            if (ratioField.m_93696_()) {
                // The key stops here if the field handled it or `m_94204_` is true. Otherwise it
                // falls through to the superclass.
                return ratioField.m_7933_(keyCode, scanCode, modifiers) || ratioField.m_94204_();
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Calls run in this order, so later drawing lies over earlier drawing.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }

    /** Multi-line text area for the prompt that ignores input while not editable. */
    private static class PromptEditBox extends MultiLineEditBox {

        /**
         * Starts true and is changed only through `setEditable`, which `applyHeld` drives.
         */
        private boolean editable = true;

        PromptEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
            super(font, x, y, width, height, placeholder, message);
        }

        void setEditable(boolean editable) {
            this.editable = editable;
            if (!editable) {
                this.m_93692_(false);
            }
        }

        boolean isEditable() {
            return editable;
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            // When not editable, super is never called and false is returned, so the input is
            // dropped. The char and mouse overrides below follow the same rule.
            return editable && super.m_7933_(keyCode, scanCode, modifiers);
        }

        @Override
        public boolean m_5534_(char codePoint, int modifiers) {
            return editable && super.m_5534_(codePoint, modifiers);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            return editable && super.m_6375_(mouseX, mouseY, button);
        }
    }
}
