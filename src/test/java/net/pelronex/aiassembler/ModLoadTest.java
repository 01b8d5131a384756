/*
 * Checks that loading constructs the mod class and registers its entries under the ai_assembler
 * namespace. It also checks the six network message types in their registration order, the client
 * screen bindings, the written config file, and the creative tab's title, icon and item order.
 */
package net.pelronex.aiassembler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.pelronex.aiassembler.network.ModNetworking;
import net.pelronex.aiassembler.network.packet.AssembleButtonC2S;
import net.pelronex.aiassembler.network.packet.RemoveRecipeC2S;
import net.pelronex.aiassembler.network.packet.SaveEditorFieldsC2S;
import net.pelronex.aiassembler.network.packet.SyncLanguageC2S;
import net.pelronex.aiassembler.network.packet.SyncMemorizedRecipesS2C;
import net.pelronex.aiassembler.network.packet.UpdateOutputTextS2C;
import net.pelronex.aiassembler.registry.ModBlocks;
import net.pelronex.aiassembler.registry.ModItems;
import net.pelronex.aiassembler.registry.ModMenus;
import net.minecraftforge.registries.ForgeRegistries;

/** Job 1: the game finds, constructs and registers the mod. */
class ModLoadTest {

    private static ResourceLocation id(String path) {
        return new ResourceLocation("ai_assembler", path);
    }

    @Test
    void gameLoadsTheModThroughItsModClass() throws Exception {
        // A returned AIAssemblerMod shows that the loader constructed the @Mod class itself.
        assertInstanceOf(AIAssemblerMod.class, TestGame.get().getModInstance());

        assertTrue(ForgeRegistries.BLOCKS.containsKey(id("ai_assembler")));
        assertTrue(ForgeRegistries.BLOCKS.containsKey(id("prompt_editor")));
        for (String item : List.of("ai_assembler", "prompt_editor", "ai_model")) {
            assertTrue(ForgeRegistries.ITEMS.containsKey(id(item)), item);
        }
        // The assembler item must place the same block object that the registry holds.
        assertEquals(ModBlocks.AI_ASSEMBLER.get(), ((BlockItem) ModItems.AI_ASSEMBLER.get()).getBlock());
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(id("ai_assembler")));
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(id("prompt_editor")));
        assertTrue(ForgeRegistries.MENU_TYPES.containsKey(id("ai_assembler")));
        assertTrue(ForgeRegistries.MENU_TYPES.containsKey(id("prompt_editor")));
        assertTrue(ForgeRegistries.CREATIVE_MODE_TABS.containsKey(id("ai_assembler")));

        // The comparison is ordered, so inserting a new packet anywhere but the end fails this
        // test.
        assertEquals(List.of(AssembleButtonC2S.class, SyncLanguageC2S.class, UpdateOutputTextS2C.class,
                        RemoveRecipeC2S.class, SyncMemorizedRecipesS2C.class, SaveEditorFieldsC2S.class),
                List.copyOf(ModNetworking.CHANNEL.getMessageTypes().values()));
        assertTrue(MenuScreens.isRegistered(ModMenus.AI_ASSEMBLER.get()));
        assertTrue(MenuScreens.isRegistered(ModMenus.PROMPT_EDITOR.get()));

        // Reading the file checks that the spec was written out. The listed lines cover the four
        // sections, two default values and a range comment.
        String config = Files.readString(Path.of("config", "ai_assembler-common.toml"));
        for (String line : List.of("[recipe_processing]", "[recommendation]", "[ollama]", "[debug]",
                "vectorDimensions = 64", "ollamaModel = \"llama3.1\"", "#Range: 1 ~ 65535")) {
            assertTrue(config.contains(line), line);
        }
    }

    /** Job 11. */
    @Test
    void creativeTabListsTheModsItems() {
        TestGame.get();
        CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(id("ai_assembler"));
        assertEquals("AI Assembler", tab.m_40786_().getString());
        assertEquals(ModItems.AI_ASSEMBLER.get(), tab.m_40787_().m_41720_());
        // Items must appear in this order: the assembler, the editor, then the model item.
        assertEquals(List.of("AI Assembler", "Prompt Editor", "AI Model"),
                tab.buildDisplayItems().stream().map(stack -> stack.m_41786_().getString()).toList());
    }
}
