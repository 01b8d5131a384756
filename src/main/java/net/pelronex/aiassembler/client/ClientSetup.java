/*
 * Links the two menu types to their screen constructors during client setup. ModLoadTest checks
 * afterwards that both are registered.
 */
package net.pelronex.aiassembler.client;

import net.pelronex.aiassembler.client.screen.AIAssemblerScreen;
import net.pelronex.aiassembler.client.screen.PromptEditorScreen;
import net.pelronex.aiassembler.registry.ModMenus;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only setup, kept apart so a dedicated server never loads the screen classes. */
@Mod.EventBusSubscriber(modid = "ai_assembler", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    private ClientSetup() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers both bindings to the main thread, as the mod class does for
        // networking. The get() calls sit inside the lambda, so the menu types are looked up only
        // when the work runs.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.AI_ASSEMBLER.get(), AIAssemblerScreen::new);
            MenuScreens.m_96206_(ModMenus.PROMPT_EDITOR.get(), PromptEditorScreen::new);
        });
    }
}
