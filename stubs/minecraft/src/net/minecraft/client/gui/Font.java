// Stand-in for Minecraft's net.minecraft.client.gui.Font (stubs/minecraft): fixed metrics, 6 pixels a character and 9 a line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        // Every character counts as 6 pixels here, unlike Minecraft's Font, which adds each
        // glyph's own width and skips formatting codes, so widths are only approximate.
        return text.length() * CHAR_WIDTH;
    }

    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }

    /** Wraps at spaces (and breaks over-long words) so that no line is wider than maxWidth; keeps line breaks. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                while (word.length() > perLine) {
                    if (line.length() > 0) {
                        lines.add(line(line.toString()));
                        line.setLength(0);
                    }
                    lines.add(line(word.substring(0, perLine)));
                    word = word.substring(perLine);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                    lines.add(line(line.toString()));
                    line.setLength(0);
                } else if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(line(line.toString()));
        }
        return lines;
    }

    private static FormattedCharSequence line(String text) {
        return () -> text;
    }
}
