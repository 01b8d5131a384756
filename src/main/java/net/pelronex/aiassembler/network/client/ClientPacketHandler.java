package net.pelronex.aiassembler.network.client;

import java.util.List;

import net.pelronex.aiassembler.block.entity.MemorizedRecipe;
import net.pelronex.aiassembler.menu.AIAssemblerMenu;
import net.minecraft.client.Minecraft;

/**
 * Client-only screen updates kept in their own class so the server never loads the
 * {@code Minecraft} class.
 *
 * <p>Each handler checks the player's currently open menu before applying the update.
 */
public final class ClientPacketHandler {
    private ClientPacketHandler() {}

    /**
     * Dropped when there is no player or a different menu is open, e.g. the screen was closed
     * before the reply arrived.
     */
    public static void handleOutputText(String text) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.f_36096_ instanceof AIAssemblerMenu menu) menu.setOutputText(text);
    }

    /**
     * Same menu guard as handleOutputText.
     */
    public static void handleMemorizedRecipes(List<MemorizedRecipe> recipes) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.f_36096_ instanceof AIAssemblerMenu menu) menu.setClientRecipes(recipes);
    }
}
