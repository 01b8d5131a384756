// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox (stubs/minecraft): one line of text, typed at its end.
package net.minecraft.client.gui.components;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean isEditable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) value = value.substring(0, length);
    }

    public void m_94186_(boolean editable) {
        isEditable = editable;
    }

    public boolean m_94204_() {
        return f_93624_ && m_93696_() && isEditable;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_94204_()) return false;
        // Only Backspace is handled, removing the last character; Minecraft's box also moves the
        // cursor, selects text, deletes forward and copies or pastes.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!m_94204_()) return false;
        if (isAllowedChatCharacter(codePoint)) {
            if (value.length() < maxLength) value = value + codePoint;
            return true;
        }
        return false;
    }

    /** A click inside focuses the box; a click outside leaves it. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_) return false;
        boolean inside = isMouseOver(mouseX, mouseY);
        m_93692_(inside);
        return inside && button == 0;
    }

    @Override
    protected void renderWidget(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        gg.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        gg.m_280509_(x, y, x + width, y + height, 0xFF000000);
        String shown = font.m_92834_(value, width - 8) + (m_93696_() ? "_" : "");
        gg.m_280056_(font, shown, x + 4, y + (height - 8) / 2, isEditable ? 0xE0E0E0 : 0x707070, true);
    }
}
