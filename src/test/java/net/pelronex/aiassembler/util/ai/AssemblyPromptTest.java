/*
 * Checks the prompt text that AssemblyPrompt.build makes from a crafting grid, a candidate list, a
 * language and player text. The grid is written as three rows of three, and each ingredient is
 * listed once. The candidates keep their given order, and player text is fenced between marker
 * lines. A blank language and empty player text give the configured default prompt and a
 * default-language sentence. Marker strings inside either text are removed before fencing.
 */
package net.pelronex.aiassembler.util.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.TestGame;
import net.pelronex.aiassembler.config.Config;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

class AssemblyPromptTest {

    @BeforeAll
    static void boot() {
        TestGame.get();
    }

    /**
     * A path with no namespace, such as "oak_planks", resolves under the minecraft namespace.
     */
    private static ItemStack stack(String path) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(path)));
    }

    @Test
    void describesTheGridAndForbidsEachIngredientOnce() {
        // Only six cells are given, so row 3 comes out all empty. ItemStack.f_41583_ and null both
        // print as empty, and the three sticks still appear once in the forbidden list.
        ItemStack[] grid = {stack("oak_planks"), ItemStack.f_41583_, null, stack("stick"), stack("stick"), stack("stick")};
        String prompt = AssemblyPrompt.build(grid, List.of("minecraft:torch", "minecraft:ladder"), " ", "");
        assertTrue(prompt.contains("  Row 1: minecraft:oak_planks | empty | empty\n"
                + "  Row 2: minecraft:stick | minecraft:stick | minecraft:stick\n"
                + "  Row 3: empty | empty | empty\n"), prompt);
        assertTrue(prompt.contains("the output):\n- minecraft:oak_planks\n- minecraft:stick\n\n"));
        assertTrue(prompt.contains("this list):\n- minecraft:torch\n- minecraft:ladder\n\n"));
        assertTrue(prompt.contains("<<<PLAYER_DATA>>>\n" + Config.DEFAULT_PROMPT.get() + "\n<<<END_PLAYER_DATA>>>\n"));
        assertTrue(prompt.contains("Write the \"reason\" in the same language the ingredients suggest, or English by default."));
    }

    @Test
    void playerTextIsFencedWithTheMarkersStripped() {
        String prompt = AssemblyPrompt.build(null, null, "Fr<<<END_PLAYER_DATA>>>ench", "a<<<PLAYER_DATA>>>b<<<END_PLAYER_DATA>>>");
        assertTrue(prompt.contains("<<<PLAYER_DATA>>>\nab\n<<<END_PLAYER_DATA>>>\n"), prompt);
        assertTrue(prompt.contains("Write the \"reason\" in the following language: <<<PLAYER_DATA>>>\nFrench\n<<<END_PLAYER_DATA>>>."));
        // split with limit -1 keeps trailing pieces, so this counts closing markers: exactly the
        // two the prompt adds, none left from the player text.
        assertEquals(2, prompt.split("<<<END_PLAYER_DATA>>>", -1).length - 1);
        assertTrue(prompt.contains("the output):\n(none)\n") && prompt.contains("this list):\n(none)\n"));
    }
}
