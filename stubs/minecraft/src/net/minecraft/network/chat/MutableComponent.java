// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (stubs/minecraft).
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;

    MutableComponent(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    /** A translation key resolves through the loaded lang files; an unknown key shows as itself. */
    @Override public String getString() {
        return literal != null ? literal : Language.getInstance().getOrDefault(key);
    }

    @Override public String toString() { return getString(); }
}
