/*
 * Registers the menu types for the assembler and prompt editor screens in the ai_assembler
 * namespace. IForgeMenuType.create takes a factory that also receives the extra data buffer sent
 * when the menu opens. Each menu class therefore needs a constructor of that shape so the client
 * side can rebuild the menu.
 */
package net.pelronex.aiassembler.registry;

import net.pelronex.aiassembler.menu.AIAssemblerMenu;
import net.pelronex.aiassembler.menu.PromptEditorMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "ai_assembler");

    public static final RegistryObject<MenuType<AIAssemblerMenu>> AI_ASSEMBLER =
            MENUS.register("ai_assembler", () -> IForgeMenuType.create(AIAssemblerMenu::new));

    public static final RegistryObject<MenuType<PromptEditorMenu>> PROMPT_EDITOR =
            MENUS.register("prompt_editor", () -> IForgeMenuType.create(PromptEditorMenu::new));

    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }

    private ModMenus() {
    }
}
