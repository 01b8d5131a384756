// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText (stubs/minecraft).
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
