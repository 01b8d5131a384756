// Stand-in for Minecraft's net.minecraft.client.gui.components.MultiLineEditBox (stubs/minecraft): wrapped text typed at its end.
package net.minecraft.client.gui.components;

import java.util.List;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private final Component placeholder;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
    }

    public void m_239313_(int limit) {
        characterLimit = limit;
    }

    public void m_240159_(String text) {
        value = text.length() > characterLimit ? text.substring(0, characterLimit) : text;
    }

    public String m_239249_() {
        return value;
    }

    /** Cursor blink; nothing to do without a cursor. */
    public void m_239213_() {
    }

    private void insert(String text) {
        m_240159_(value + text);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Backspace and Enter are handled, at the end of the text; Minecraft's box also moves
        // the cursor, selects and pastes.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            insert("\n");
            return true;
        }
        return false;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (f_93624_ && m_93696_() && isAllowedChatCharacter(codePoint)) {
            insert(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return f_93624_ && button == 0 && isMouseOver(mouseX, mouseY);
    }

    @Override
    protected void renderWidget(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        gg.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        gg.m_280509_(x, y, x + width, y + height, 0xFF000000);
        if (value.isEmpty() && !m_93696_()) {
            gg.m_280614_(font, placeholder, x + 4, y + 4, 0x808080, false);
            return;
        }
        List<FormattedCharSequence> lines = font.m_92923_(Component.m_237113_(value + (m_93696_() ? "_" : "")), width - 8);
        int lineY = y + 4;
        for (FormattedCharSequence line : lines) {
            // Lines below the box are dropped, where Minecraft's box scrolls with the wheel and to
            // follow the cursor.
            if (lineY + font.f_92710_ > y + height) break;
            gg.m_280649_(font, line, x + 4, lineY, 0xE0E0E0, false);
            lineY += font.f_92710_;
        }
    }
}
