// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence (stubs/minecraft): one wrapped line of text.
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();
}
