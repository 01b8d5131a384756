/*
 * Draws and drives the assembler's container screen: a 3×3 input grid, an output slot, the player
 * inventory, a language text field, a scrolling output-text box and a toggleable overlay listing
 * memorized recipes. The menu supplies the block entity, output text and the client copy of the
 * recipe list; the screen only reads them and sends packets (assemble, remove recipe, language on
 * close) to the server. Shared state ties the parts together: memoryOpen switches which overlays
 * draw and which clicks and scrolls are captured. Picking a memorized recipe stores its inputs in
 * ghostInputs, which are drawn over empty input slots until the memory panel is reopened.
 */
package net.pelronex.aiassembler.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.pelronex.aiassembler.block.entity.MemorizedRecipe;
import net.pelronex.aiassembler.menu.AIAssemblerMenu;
import net.pelronex.aiassembler.network.ModNetworking;
import net.pelronex.aiassembler.network.packet.AssembleButtonC2S;
import net.pelronex.aiassembler.network.packet.RemoveRecipeC2S;
import net.pelronex.aiassembler.network.packet.SyncLanguageC2S;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

public class AIAssemblerScreen extends AbstractContainerScreen<AIAssemblerMenu> {

    private static final int COLOR_PANEL = 0xFFC6C6C6;
    private static final int COLOR_BORDER = 0xFF373737;
    private static final int COLOR_SLOT = 0xFF8B8B8B;
    private static final int COLOR_INSET = 0xFF1E1E1E;

    private static final int COLOR_MEM_BG = 0xFF202020;
    private static final int COLOR_MEM_ROW = 0xFF3A3A3A;
    private static final int COLOR_MEM_ROW_HOVER = 0xFF55554A;
    private static final int COLOR_REMOVE = 0xFF7A2E2E;
    private static final int COLOR_REMOVE_HOVER = 0xFFB23A3A;
    private static final int COLOR_SCROLL_TRACK = 0xFF101010;
    private static final int COLOR_SCROLL_THUMB = 0xFF808080;
    private static final int COLOR_GHOST_WASH = 0x558B8B8B;

    /**
     * Depth the memory overlay is pushed to, so it draws above slots and items already rendered
     * beneath it.
     */
    private static final float MEMORY_PANEL_Z = 300.0F;

    private static final int PANEL_X = 166;

    private static final int LANGUAGE_Y = 28;

    private static final int OUTPUT_TEXT_X = 166;
    private static final int OUTPUT_TEXT_Y = 60;
    private static final int OUTPUT_TEXT_W = 82;
    private static final int OUTPUT_TEXT_H = 60;

    private static final int MEM_X = 24;
    private static final int MEM_Y = 20;
    private static final int MEM_W = 138;
    private static final int MEM_HEADER_H = 12;
    private static final int MEM_ENTRY_H = 20;
    /**
     * Memory list rows shown at once; the panel height is 12 + 4 × 20 + 2 = 94 pixels.
     */
    private static final int MEM_VISIBLE_ROWS = 4;
    private static final int MEM_SCROLLBAR_W = 6;
    private static final int MEM_REMOVE_SIZE = 12;

    private EditBox languageField;
    private Button assembleButton;

    private boolean memoryOpen = false;
    private int scrollOffset = 0;
    private int outputScrollOffset = 0;
    private String lastOutputText = null;
    /**
     * Inputs of the last recipe picked from memory, or null when there is nothing to preview.
     */
    private ItemStack[] ghostInputs = null;

    public AIAssemblerScreen(AIAssemblerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 256;
        this.f_97727_ = 210;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 47;
        this.f_97731_ = 118;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // A resize runs this again; the text typed so far is kept rather than the stored language.
        String language = this.languageField != null ? this.languageField.m_94155_()
                : this.f_97732_.getBlockEntity().getLanguage();
        this.languageField = new EditBox(this.f_96547_, this.f_97735_ + PANEL_X, this.f_97736_ + LANGUAGE_Y, 82, 14,
                Component.m_237115_("gui.ai_assembler.language"));
        this.languageField.m_94199_(64);
        this.languageField.m_94144_(language);
        this.m_142416_(this.languageField);

        // 82 − 28 = 54 pixels wide, placed one pixel left of the input grid and 4 pixels below its
        // third row.
        int assembleW = OUTPUT_TEXT_W - 28;
        int assembleH = 18;
        int assembleX = this.f_97735_ + AIAssemblerMenu.INPUT_ORIGIN_X - 1;
        int assembleY = this.f_97736_ + AIAssemblerMenu.INPUT_ORIGIN_Y + 3 * AIAssemblerMenu.SLOT_SIZE + 4;
        this.assembleButton = Button
                .m_253074_(Component.m_237115_("gui.ai_assembler.assemble"),
                        b -> ModNetworking.sendToServer(new AssembleButtonC2S(this.f_97732_.getBlockEntity().m_58899_())))
                .m_252987_(assembleX, assembleY, assembleW, assembleH).m_253136_();
        this.m_142416_(this.assembleButton);

        int memBtnSize = 18;
        int memBtnX = this.f_97735_ + 6;
        int memBtnY = this.f_97736_ + 20;
        this.m_142416_(Button
                .m_253074_(Component.m_237115_("gui.ai_assembler.memory"), b -> {
                    // Opening the panel drops any ghost preview, and the assemble button's
                    // f_93624_ is set opposite to memoryOpen; the scroll is clamped again because
                    // the recipe count may have changed while the panel was closed.
                    this.memoryOpen = !this.memoryOpen;
                    if (this.memoryOpen) {
                        this.ghostInputs = null;
                    }
                    this.assembleButton.f_93624_ = !this.memoryOpen;
                    this.clampScroll();
                })
                .m_252987_(memBtnX, memBtnY, memBtnSize, memBtnSize).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics gg, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        // A rectangle one pixel larger on each side in COLOR_BORDER, then the panel colour inside
        // it, leaves a 1-pixel outline.
        gg.m_280509_(x - 1, y - 1, x + this.f_97726_ + 1, y + this.f_97727_ + 1, COLOR_BORDER);
        gg.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, COLOR_PANEL);

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                drawSlot(gg, x + AIAssemblerMenu.INPUT_ORIGIN_X + col * AIAssemblerMenu.SLOT_SIZE,
                        y + AIAssemblerMenu.INPUT_ORIGIN_Y + row * AIAssemblerMenu.SLOT_SIZE);
            }
        }

        drawSlot(gg, x + AIAssemblerMenu.OUTPUT_X, y + AIAssemblerMenu.OUTPUT_Y);

        // Four rectangles of heights 4, 8, 6 and 4 pixels, running left to right, form a shaft and
        // a tapering head pointing at the output slot.
        int arrowY = y + 45;
        gg.m_280509_(x + 90, arrowY + 2, x + 104, arrowY + 6, COLOR_BORDER);
        gg.m_280509_(x + 102, arrowY, x + 104, arrowY + 8, COLOR_BORDER);
        gg.m_280509_(x + 104, arrowY + 1, x + 106, arrowY + 7, COLOR_BORDER);
        gg.m_280509_(x + 106, arrowY + 2, x + 108, arrowY + 6, COLOR_BORDER);

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(gg, x + AIAssemblerMenu.PLAYER_INV_X + col * AIAssemblerMenu.SLOT_SIZE,
                        y + AIAssemblerMenu.PLAYER_INV_Y + row * AIAssemblerMenu.SLOT_SIZE);
            }
        }
        for (int col = 0; col < 9; col++) {
            drawSlot(gg, x + AIAssemblerMenu.PLAYER_INV_X + col * AIAssemblerMenu.SLOT_SIZE, y + AIAssemblerMenu.HOTBAR_Y);
        }

        // Dark inset behind the output text, again one pixel wider on every side than the text
        // area.
        gg.m_280509_(x + OUTPUT_TEXT_X - 1, y + OUTPUT_TEXT_Y - 1,
                x + OUTPUT_TEXT_X + OUTPUT_TEXT_W + 1, y + OUTPUT_TEXT_Y + OUTPUT_TEXT_H + 1, COLOR_INSET);
    }

    private void drawSlot(GuiGraphics gg, int slotX, int slotY) {
        // An 18×18 outline starting one pixel above and left of the 16×16 slot face.
        gg.m_280509_(slotX - 1, slotY - 1, slotX + 17, slotY + 17, COLOR_BORDER);
        gg.m_280509_(slotX, slotY, slotX + 16, slotY + 16, COLOR_SLOT);
    }

    @Override
    protected void m_280003_(GuiGraphics gg, int mouseX, int mouseY) {
        super.m_280003_(gg, mouseX, mouseY);

        // Coordinates in this method are relative to the screen's origin, unlike the background
        // method, which adds x and y itself.
        gg.m_280614_(this.f_96547_, Component.m_237115_("gui.ai_assembler.language_label"),
                PANEL_X, 18, 0x404040, false);
        gg.m_280614_(this.f_96547_, Component.m_237115_("gui.ai_assembler.output_label"),
                PANEL_X, 50, 0x404040, false);

        List<FormattedCharSequence> lines = this.outputLines();
        int visibleRows = this.outputVisibleRows();
        int maxOutputScroll = Math.max(0, lines.size() - visibleRows);

        String current = this.f_97732_.getOutputText();
        // A new output text resets the scroll to the top; lastOutputText starts as null, so the
        // first frame always takes this branch.
        if (!current.equals(this.lastOutputText)) {
            this.lastOutputText = current;
            this.outputScrollOffset = 0;
        }
        // Clamped every frame because the wrapped line count can shrink after the text changes.
        this.outputScrollOffset = Mth.m_14045_(this.outputScrollOffset, 0, maxOutputScroll);

        int lineY = OUTPUT_TEXT_Y + 2;
        for (int i = this.outputScrollOffset; i < lines.size(); i++) {
            // Stops once another line would extend past the box bottom at y = 120.
            if (lineY > OUTPUT_TEXT_Y + OUTPUT_TEXT_H - this.f_96547_.f_92710_)
                break;
            gg.m_280649_(this.f_96547_, lines.get(i), OUTPUT_TEXT_X + 2, lineY, 0xE0E0E0, false);
            lineY += this.f_96547_.f_92710_;
        }

        if (maxOutputScroll > 0) {
            int barX = OUTPUT_TEXT_X + OUTPUT_TEXT_W - 2;
            int barTop = OUTPUT_TEXT_Y + 1;
            int barH = OUTPUT_TEXT_H - 2;
            gg.m_280509_(barX, barTop, barX + 2, barTop + barH, COLOR_SCROLL_TRACK);
            // Example with a 58-pixel bar, 6 visible rows and 20 lines: thumbH = max(8, 348/20) =
            // 17, maxOutputScroll = 14, and at offset 7 thumbY = barTop + 41 × 7 / 14 = barTop +
            // 20.
            int thumbH = Math.max(8, barH * visibleRows / lines.size());
            int thumbY = barTop + (barH - thumbH) * this.outputScrollOffset / maxOutputScroll;
            gg.m_280509_(barX, thumbY, barX + 2, thumbY + thumbH, COLOR_SCROLL_THUMB);
        }
    }

    private List<FormattedCharSequence> outputLines() {
        // Wraps to 82 − 4 = 78 pixels, matching the 2-pixel left margin used when drawing.
        return this.f_96547_.m_92923_(Component.m_237113_(this.f_97732_.getOutputText()), OUTPUT_TEXT_W - 4);
    }

    private int outputVisibleRows() {
        // At least one row, so the scroll maths never divides by or subtracts from a zero count.
        return Math.max(1, (OUTPUT_TEXT_H - 2) / this.f_96547_.f_92710_);
    }

    private boolean isOverOutput(double mouseX, double mouseY) {
        int x = this.f_97735_ + OUTPUT_TEXT_X;
        int y = this.f_97736_ + OUTPUT_TEXT_Y;
        return mouseX >= x && mouseX < x + OUTPUT_TEXT_W && mouseY >= y && mouseY < y + OUTPUT_TEXT_H;
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(gg);
        super.m_88315_(gg, mouseX, mouseY, partialTick);

        // The panel is drawn after super.m_88315_ inside a pushed and popped pose, so its depth
        // shift does not leak into later drawing; with the panel open, m_280072_ and the ghost
        // inputs are skipped.
        if (this.memoryOpen) {
            gg.m_280168_().m_85836_();
            gg.m_280168_().m_252880_(0.0F, 0.0F, MEMORY_PANEL_Z);
            this.renderMemoryPanel(gg, mouseX, mouseY);
            gg.m_280168_().m_85849_();
        } else {
            this.renderGhostInputs(gg);
            this.m_280072_(gg, mouseX, mouseY);
        }
    }

    private void renderGhostInputs(GuiGraphics gg) {
        if (this.ghostInputs == null) return;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int slot = row * 3 + col;
                // Guards against a recipe stored with fewer than nine inputs.
                if (slot >= this.ghostInputs.length) continue;
                ItemStack ghost = this.ghostInputs[slot];
                if (ghost.m_41619_()) continue;
                // A ghost is only shown where the menu slot with the same index is empty, so real
                // items are never covered.
                if (!this.f_97732_.f_38839_.get(slot).m_7993_().m_41619_()) continue;

                int x = this.f_97735_ + AIAssemblerMenu.INPUT_ORIGIN_X + col * AIAssemblerMenu.SLOT_SIZE;
                int y = this.f_97736_ + AIAssemblerMenu.INPUT_ORIGIN_Y + row * AIAssemblerMenu.SLOT_SIZE;
                gg.m_280203_(ghost, x, y);
                gg.m_280168_().m_85836_();
                // The item is drawn first, then lifted to depth 200 so the translucent wash and
                // count sit over it.
                gg.m_280168_().m_252880_(0.0F, 0.0F, 200.0F);
                gg.m_280509_(x, y, x + 16, y + 16, COLOR_GHOST_WASH);
                if (ghost.m_41613_() > 1) {
                    String count = String.valueOf(ghost.m_41613_());
                    // Right-aligns the count against the slot's right edge, as for a normal stack
                    // count.
                    gg.m_280056_(this.f_96547_, count, x + 17 - this.f_96547_.m_92895_(count), y + 9, 0xC0FFFFFF, true);
                }
                gg.m_280168_().m_85849_();
            }
        }
    }

    private void renderMemoryPanel(GuiGraphics gg, int mouseX, int mouseY) {
        List<MemorizedRecipe> recipes = this.f_97732_.getClientRecipes();
        int px = this.f_97735_ + MEM_X;
        int py = this.f_97736_ + MEM_Y;
        int ph = MEM_HEADER_H + MEM_VISIBLE_ROWS * MEM_ENTRY_H + 2;

        gg.m_280509_(px - 1, py - 1, px + MEM_W + 1, py + ph + 1, COLOR_BORDER);
        gg.m_280509_(px, py, px + MEM_W, py + ph, COLOR_MEM_BG);
        gg.m_280614_(this.f_96547_, Component.m_237115_("gui.ai_assembler.memory_title"),
                px + 4, py + 2, 0xE0E0E0, false);

        int listX = px + 2;
        int listY = py + MEM_HEADER_H;
        // 138 − 2 − 6 − 2 = 128 pixels, leaving room for the scrollbar on the right.
        int entryW = MEM_W - 2 - MEM_SCROLLBAR_W - 2;

        if (recipes.isEmpty()) {
            gg.m_280614_(this.f_96547_, Component.m_237115_("gui.ai_assembler.memory_empty"),
                    listX + 2, listY + 6, 0xA0A0A0, false);
            // With no recipes only the message is drawn; no rows, scrollbar or tooltip.
            return;
        }

        ItemStack hoveredOutput = null;
        for (int row = 0; row < MEM_VISIBLE_ROWS; row++) {
            int index = this.scrollOffset + row;
            if (index >= recipes.size())
                break;
            MemorizedRecipe recipe = recipes.get(index);
            int entryY = listY + row * MEM_ENTRY_H;

            boolean rowHover = mouseX >= listX && mouseX < listX + entryW
                    && mouseY >= entryY && mouseY < entryY + MEM_ENTRY_H - 1;
            gg.m_280509_(listX, entryY, listX + entryW, entryY + MEM_ENTRY_H - 1,
                    rowHover ? COLOR_MEM_ROW_HOVER : COLOR_MEM_ROW);

            ItemStack output = recipe.getOutput();
            int iconX = listX + 2;
            int iconY = entryY + 2;
            gg.m_280480_(output, iconX, iconY);
            gg.m_280370_(this.f_96547_, output, iconX, iconY);

            String name = this.f_96547_.m_92834_(output.m_41786_().getString(),
                    entryW - 22 - MEM_REMOVE_SIZE - 4);
            gg.m_280056_(this.f_96547_, name, listX + 2 + 16 + 4, entryY + 6, 0xE0E0E0, false);

            // The remove button sits at listX + 114, 3 pixels below the row top.
            int removeX = listX + entryW - MEM_REMOVE_SIZE - 2;
            int removeY = entryY + 3;
            boolean removeHover = mouseX >= removeX && mouseX < removeX + MEM_REMOVE_SIZE
                    && mouseY >= removeY && mouseY < removeY + MEM_REMOVE_SIZE;
            gg.m_280509_(removeX, removeY, removeX + MEM_REMOVE_SIZE, removeY + MEM_REMOVE_SIZE,
                    removeHover ? COLOR_REMOVE_HOVER : COLOR_REMOVE);
            gg.m_280137_(this.f_96547_, "x", removeX + MEM_REMOVE_SIZE / 2 + 1, removeY + 2, 0xFFFFFF);

            // Hovering the remove button does not count as hovering the item, so no tooltip covers
            // it.
            if (rowHover && mouseX < removeX) {
                hoveredOutput = output;
            }
        }

        int maxScroll = this.maxScroll(recipes.size());
        int trackX = px + MEM_W - MEM_SCROLLBAR_W;
        int trackTop = listY;
        int trackH = MEM_VISIBLE_ROWS * MEM_ENTRY_H;
        gg.m_280509_(trackX, trackTop, trackX + MEM_SCROLLBAR_W, trackTop + trackH, COLOR_SCROLL_TRACK);
        if (maxScroll > 0) {
            // Example with 10 recipes: thumbH = max(8, 80 × 4 / 10) = 32, maxScroll = 6, and at
            // offset 3 thumbY = trackTop + 48 × 3 / 6 = trackTop + 24.
            int thumbH = Math.max(8, trackH * MEM_VISIBLE_ROWS / recipes.size());
            int thumbY = trackTop + (trackH - thumbH) * this.scrollOffset / maxScroll;
            gg.m_280509_(trackX, thumbY, trackX + MEM_SCROLLBAR_W, thumbY + thumbH, COLOR_SCROLL_THUMB);
        }

        // Drawn last so the tooltip lies over every row.
        if (hoveredOutput != null && !hoveredOutput.m_41619_()) {
            gg.m_280153_(this.f_96547_, hoveredOutput, mouseX, mouseY);
        }
    }

    private int maxScroll(int size) {
        // Zero when all recipes fit, which disables scrolling and the thumb.
        return Math.max(0, size - MEM_VISIBLE_ROWS);
    }

    private void clampScroll() {
        this.scrollOffset = Mth.m_14045_(this.scrollOffset, 0,
                this.maxScroll(this.f_97732_.getClientRecipes().size()));
    }

    private boolean isInMemoryPanel(double mouseX, double mouseY) {
        int px = this.f_97735_ + MEM_X;
        int py = this.f_97736_ + MEM_Y;
        int ph = MEM_HEADER_H + MEM_VISIBLE_ROWS * MEM_ENTRY_H + 2;
        // Includes the 1-pixel border, matching the area drawn in renderMemoryPanel.
        return mouseX >= px - 1 && mouseX < px + MEM_W + 1 && mouseY >= py - 1 && mouseY < py + ph + 1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Left clicks on a row go to handleMemoryClick; any other click inside the panel is
        // swallowed so it never reaches slots under the overlay, while clicks outside still reach
        // super.
        if (this.memoryOpen && button == 0 && this.handleMemoryClick(mouseX, mouseY))
            return true;
        if (this.memoryOpen && this.isInMemoryPanel(mouseX, mouseY))
            return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    private boolean handleMemoryClick(double mouseX, double mouseY) {
        List<MemorizedRecipe> recipes = this.f_97732_.getClientRecipes();
        if (recipes.isEmpty())
            return false;

        int listX = this.f_97735_ + MEM_X + 2;
        int listY = this.f_97736_ + MEM_Y + MEM_HEADER_H;
        int entryW = MEM_W - 2 - MEM_SCROLLBAR_W - 2;

        for (int row = 0; row < MEM_VISIBLE_ROWS; row++) {
            int index = this.scrollOffset + row;
            if (index >= recipes.size())
                break;
            int entryY = listY + row * MEM_ENTRY_H;
            // Uses the same row bounds as the hover test when drawing, so what is highlighted is
            // what gets clicked.
            if (mouseY < entryY || mouseY >= entryY + MEM_ENTRY_H - 1)
                continue;
            if (mouseX < listX || mouseX >= listX + entryW)
                continue;

            int removeX = listX + entryW - MEM_REMOVE_SIZE - 2;
            int removeY = entryY + 3;
            boolean onRemove = mouseX >= removeX && mouseX < removeX + MEM_REMOVE_SIZE
                    && mouseY >= removeY && mouseY < removeY + MEM_REMOVE_SIZE;

            this.playClickSound();
            if (onRemove) {
                ModNetworking.sendToServer(new RemoveRecipeC2S(this.f_97732_.getBlockEntity().m_58899_(), index));
                // The server removes the entry, but the local list still has the old size, so the
                // offset is clamped for one fewer recipe. Example: 6 recipes at offset 2 becomes
                // offset 1, the maximum for 5.
                this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, this.maxScroll(recipes.size() - 1)));
            } else {
                // Choosing a row closes the panel and shows its inputs as ghosts until the memory
                // button is pressed again.
                this.ghostInputs = recipes.get(index).getInputs();
                this.memoryOpen = false;
                this.assembleButton.f_93624_ = true;
            }
            return true;
        }
        return false;
    }

    private void playClickSound() {
        // f_96541_ is checked for null before playing the click sound.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_()
                    .m_120367_(SimpleSoundInstance.m_263171_(
                            SoundEvents.f_12490_, 1.0F));
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (this.memoryOpen && this.isInMemoryPanel(mouseX, mouseY)) {
            int maxScroll = this.maxScroll(this.f_97732_.getClientRecipes().size());
            if (maxScroll > 0) {
                // Only the sign of delta is used, so each scroll event moves exactly one row; a
                // positive delta moves toward the top.
                this.scrollOffset = Mth.m_14045_(this.scrollOffset - (int) Math.signum(delta), 0, maxScroll);
            }
            // Scrolling inside the panel is consumed even when the list does not scroll.
            return true;
        }
        if (!this.memoryOpen && this.isOverOutput(mouseX, mouseY)) {
            // Recomputed from the current text here rather than stored, so it matches what the
            // label method will clamp to.
            int maxOutputScroll = Math.max(0, this.outputLines().size() - this.outputVisibleRows());
            if (maxOutputScroll > 0) {
                this.outputScrollOffset = Mth.m_14045_(this.outputScrollOffset - (int) Math.signum(delta), 0, maxOutputScroll);
            }
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While the language field has m_93696_ set, every key except Escape goes to the field,
        // and super only sees it when neither field call returns true.
        if (this.languageField.m_93696_() && keyCode != GLFW.GLFW_KEY_ESCAPE) {
            return this.languageField.m_7933_(keyCode, scanCode, modifiers)
                    || this.languageField.m_94204_();
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // The field is null if m_7856_ never ran; otherwise the typed language is sent with the
        // block position when the screen goes away.
        if (this.languageField != null) {
            ModNetworking.sendToServer(new SyncLanguageC2S(this.f_97732_.getBlockEntity().m_58899_(),
                    this.languageField.m_94155_()));
        }
        RenderSystem.disableBlend();
    }
}
