/*
 * Adds one creative tab, titled by the itemGroup.ai_assembler translation key, whose icon is the
 * assembler block item and whose contents are the three items from ModItems. The icon and the
 * contents are lambdas, so ModItems entries are only read when the game asks for them, after item
 * registration.
 */
package net.pelronex.aiassembler.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "ai_assembler");

    public static final RegistryObject<CreativeModeTab> AI_ASSEMBLER_TAB = CREATIVE_MODE_TABS.register("ai_assembler",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.ai_assembler"))
                    .m_257737_(() -> new ItemStack(ModItems.AI_ASSEMBLER.get()))
                    .withTabsBefore(CreativeModeTabs.f_256731_)
                    .m_257501_((params, output) -> {
                        output.m_246326_(ModItems.AI_ASSEMBLER.get());
                        output.m_246326_(ModItems.PROMPT_EDITOR.get());
                        output.m_246326_(ModItems.AI_MODEL.get());
                    })
                    .m_257652_());

    public static void register(IEventBus modEventBus) {
        CREATIVE_MODE_TABS.register(modEventBus);
    }

    private ModCreativeTabs() {
    }
}
