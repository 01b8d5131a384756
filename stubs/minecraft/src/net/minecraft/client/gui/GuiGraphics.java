// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (stubs/minecraft): paints fills, text and item
// placeholders (a box with the first letters of the item's id) into an image, and records every string it draws.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class GuiGraphics {
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    private final List<String> drawnStrings = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public BufferedImage getImage() {
        return image;
    }

    /** Each string drawn, as "text @ x,y" in screen coordinates. */
    public List<String> getDrawnStrings() {
        return drawnStrings;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        int ox = pose.offsetX();
        int oy = pose.offsetY();
        int alpha = argb >>> 24;
        for (int y = Math.max(0, Math.min(y1, y2) + oy); y < Math.min(image.getHeight(), Math.max(y1, y2) + oy); y++) {
            for (int x = Math.max(0, Math.min(x1, x2) + ox); x < Math.min(image.getWidth(), Math.max(x1, x2) + ox); x++) {
                image.setRGB(x, y, alpha == 0xFF ? argb : blend(image.getRGB(x, y), argb, alpha));
            }
        }
    }

    private static int blend(int under, int over, int alpha) {
        int r = (((over >> 16) & 0xFF) * alpha + ((under >> 16) & 0xFF) * (255 - alpha)) / 255;
        int g = (((over >> 8) & 0xFF) * alpha + ((under >> 8) & 0xFF) * (255 - alpha)) / 255;
        int b = ((over & 0xFF) * alpha + (under & 0xFF) * (255 - alpha)) / 255;
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    /**
     * The shadow flag is ignored here, whereas Minecraft draws a dark copy of the text one pixel
     * down and to the right when it is set.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        int sx = x + pose.offsetX();
        int sy = y + pose.offsetY();
        drawnStrings.add(text + " @ " + sx + "," + sy);
        Graphics2D g = image.createGraphics();
        try {
            g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
            g.setColor(new Color(color | (((color >>> 24) == 0) ? 0xFF000000 : 0), true));
            g.drawString(text, sx, sy + 8);
        } catch (RuntimeException | Error noFonts) {
            // Without fonts the string is still recorded.
        } finally {
            g.dispose();
        }
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.text(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String path = key == null ? "?" : key.m_135815_();
        m_280509_(x, y, x + 16, y + 16, 0xFF5A5A8C);
        String letters = path.substring(0, Math.min(2, path.length())).toUpperCase();
        Graphics2D g = image.createGraphics();
        try {
            g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 8));
            g.setColor(Color.WHITE);
            g.drawString(letters, x + pose.offsetX() + 2, y + pose.offsetY() + 11);
        } catch (RuntimeException | Error noFonts) {
            // The box alone marks the item.
        } finally {
            g.dispose();
        }
    }

    /** A preview item; recorded among the strings, since it carries no text of its own. */
    public void m_280203_(ItemStack stack, int x, int y) {
        drawnStrings.add("[ghost " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + "] @ " + (x + pose.offsetX()) + "," + (y + pose.offsetY()));
        m_280480_(stack, x, y);
    }

    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        // Only a count above one is drawn, where Minecraft's method also draws the durability bar
        // and the cooldown overlay.
        if (stack.m_41613_() > 1) {
            String count = String.valueOf(stack.m_41613_());
            m_280056_(font, count, x + 17 - font.m_92895_(count), y + 9, 0xFFFFFF, true);
        }
    }

    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        // Only the item's name is drawn, on a plain dark box at a fixed offset, where Minecraft
        // draws every tooltip line in a bordered box kept on screen.
        String name = stack.m_41786_().getString();
        m_280509_(x + 10, y - 14, x + 14 + font.m_92895_(name), y - 2, 0xF0100010);
        m_280056_(font, name, x + 12, y - 13, 0xFFFFFF, true);
    }
}
