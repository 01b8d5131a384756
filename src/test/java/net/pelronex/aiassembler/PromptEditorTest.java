/*
 * Drives a fresh world through text commands to check that the Prompt Editor block loads, edits
 * and saves the prompt and ratio kept on an AI Assembler item. Each test starts from openEditor,
 * which places the editor, gives a pre-filled assembler item, a bare one and a stick, and opens
 * the editor's screen. Assertions read the editor's slot through the server-side block entity, so
 * they see what the server stored rather than what the screen shows.
 */
package net.pelronex.aiassembler;

import static net.pelronex.aiassembler.TestGame.mouse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.pelronex.aiassembler.block.entity.PromptEditorBlockEntity;
import net.pelronex.aiassembler.network.ModNetworking;
import net.pelronex.aiassembler.network.packet.SaveEditorFieldsC2S;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/** Job 8: the Prompt Editor writes a prompt and a ratio onto an AI Assembler item. */
class PromptEditorTest {
    /**
     * Must match the coordinates in the place and use commands of openEditor.
     */
    private static final BlockPos POS = new BlockPos(2, 64, 0);

    private Main game;

    @BeforeEach
    void openEditor() {
        game = TestGame.newWorld();
        game.perform("give ai_assembler:prompt_editor");
        game.perform("place ai_assembler:prompt_editor 2 64 0");
        game.perform("give ai_assembler:ai_assembler");
        // The inventory is empty at this point, so the first give fills index 0 and only that
        // stack gets the old settings.
        AIAssemblerBlockEntity.writeItemFields(game.getPlayer().m_150109_().getItem(0), "Old prompt", "0.1:1");
        // Hotbar, menu slots 28 to 30: the assembler item with settings, one without, a stick.
        game.perform("give ai_assembler:ai_assembler");
        game.perform("give minecraft:stick");
        // The mouse helper reads the open screen's offsets, so the editor must be open before any
        // click.
        game.perform("use 2 64 0");
    }

    private ItemStack held() {
        return TestGame.<PromptEditorBlockEntity>blockEntity(game, POS).getItem().getStackInSlot(0);
    }

    @Test
    void editingTheFieldsWritesThemOntoTheItem() {
        // Menu slot 30 holds the stick, and shifting it must leave the editor slot as the
        // assertion expects.
        game.perform("shift 30");
        assertTrue(held().m_41619_(), "a stick is refused");
        game.perform("shift 28");
        String loaded = game.perform("screen");
        assertTrue(loaded.contains("text: Old prompt") && loaded.contains("text: 0.1:1"), loaded);
        // Offsets (100, 40) and (100, 86) land in the prompt and ratio fields, as the results
        // show: " and more" is appended to the prompt, and backspace then "2" turns "0.1:1" into
        // "0.1:2".
        game.perform(mouse(100, 40));
        game.perform("type  and more");
        game.perform(mouse(100, 86));
        game.perform("key backspace");
        game.perform("type 2");
        game.perform(mouse(30, 70));
        // The edits are only expected on the server's item after the click at (30, 70).
        assertEquals("Old prompt and more", AIAssemblerBlockEntity.readItemPrompt(held()));
        assertEquals("0.1:2", AIAssemblerBlockEntity.readItemRatio(held()));

        // Shifting menu slot 0 takes the item out, so the screen falls back to its placeholder
        // text and the saved tag shows up in the inventory dump.
        game.perform("shift 0");
        String empty = game.perform("screen");
        assertTrue(empty.contains("text: Insert an AI Assembler") && !empty.contains("text: Old prompt"), empty);
        assertTrue(game.perform("inv").contains("CustomPrompt:\"Old prompt and more\",RecommendationRatio:\"0.1:2\""));
    }

    @Test
    void fieldsReloadWhenTheSlotChangesAndSaveNeedsAnAssemblerItem() {
        game.perform("shift 28");
        game.perform(mouse(100, 40));
        game.perform("type  unsaved");
        // Swap the held item for the second assembler item, which has no settings.
        game.perform("click 0");
        game.perform("click 29");
        game.perform("click 0");
        String swapped = game.perform("screen");
        assertFalse(swapped.contains("text: Old prompt"), swapped);
        // The closing quote right after "Old prompt" shows " unsaved" never reached the item.
        assertTrue(swapped.contains("slot 29: 1x ai_assembler:ai_assembler {AIAssembler:{CustomPrompt:\"Old prompt\""), swapped);
        // An item with no settings reads as the empty string.
        assertEquals("", AIAssemblerBlockEntity.readItemPrompt(held()));

        // Long text is cut on arrival; a slot without an assembler item is left alone.
        ModNetworking.sendToServer(new SaveEditorFieldsC2S(POS, "p".repeat(600), "r".repeat(200)));
        game.tick();
        assertEquals(512, AIAssemblerBlockEntity.readItemPrompt(held()).length());
        assertEquals(128, AIAssemblerBlockEntity.readItemRatio(held()).length());
        game.perform("shift 0");
        // Inventory index 2 is the stick (menu slot 30); putting a copy straight into the block's
        // handler skips the menu's refusal, and the save after it must leave the stack's tag null.
        TestGame.<PromptEditorBlockEntity>blockEntity(game, POS).getItem().setStackInSlot(0, game.getPlayer().m_150109_().getItem(2).m_41777_());
        ModNetworking.sendToServer(new SaveEditorFieldsC2S(POS, "prompt", "0.1:1"));
        game.tick();
        assertTrue(held().m_41783_() == null);
    }
}
