/*
 * Covers how an AI Assembler's state survives saving: a restart keeps its settings, item slots and
 * recipes and the Prompt Editor's held item; a legacy MemorizedRecipes list in the block tag moves
 * into AIAssemblerRecipeStore the first time recipes are read; the store drops recipe sets left
 * empty; and the update tag and data packet carry settings and the recipe id but not the item
 * slots. Recipes live in the store under the block's RecipesId, so once migrated the block tag
 * only needs that id.
 */
package net.pelronex.aiassembler.block.entity;

import static net.pelronex.aiassembler.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.TestGame;
import net.pelronex.aiassembler.registry.ModBlocks;
import net.pelronex.aiassembler.registry.ModItems;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;

/** Job 10: block entity NBT, the recipe store's saved data, the legacy recipe list and the client sync. */
class PersistenceTest {
    /**
     * Same spot as TestGame.placeAssembler and the place command below.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 2);
    private static final BlockPos EDITOR = new BlockPos(2, 64, 0);


    /**
     * One input in the first cell and one output, enough to tell recipes apart.
     */
    private static MemorizedRecipe recipe(String input, String output) {
        return new MemorizedRecipe(TestGame.grid(stack(input, 1)), stack(output, 1));
    }

    @Test
    void restartKeepsSettingsSlotsAndRecipes() {
        Main game = TestGame.newWorld();
        for (String line : List.of("give ai_assembler:ai_assembler", "give ai_assembler:prompt_editor",
                "place ai_assembler:ai_assembler 0 64 2", "place ai_assembler:prompt_editor 2 64 0")) {
            game.perform(line);
        }
        AIAssemblerBlockEntity assembler = TestGame.blockEntity(game, POS);
        assembler.setCustomPrompt("prompt");
        assembler.setLanguage("French");
        assembler.setRecommendationRatio("0.2:1");
        assembler.getInputItems().setStackInSlot(2, stack("coal", 3));
        assembler.getOutputItems().setStackInSlot(0, stack("torch", 4));
        assembler.addMemorizedRecipe(recipe("coal", "torch"));
        TestGame.<PromptEditorBlockEntity>blockEntity(game, EDITOR).getItem().setStackInSlot(0, new ItemStack(ModItems.AI_ASSEMBLER.get()));

        // Block entities are fetched again after the restart, so the asserts read the reloaded
        // state.
        assertTrue(game.perform("restart").contains("Server started"));
        AIAssemblerBlockEntity loaded = TestGame.blockEntity(game, POS);
        assertEquals("prompt", loaded.getCustomPrompt());
        assertEquals("French", loaded.getLanguage());
        assertEquals("0.2:1", loaded.getRecommendationRatio());
        assertEquals(3, loaded.getInputItems().getStackInSlot(2).m_41613_());
        assertEquals(4, loaded.getOutputItems().getStackInSlot(0).m_41613_());
        assertEquals(1, loaded.getMemorizedRecipes().size());
        assertTrue(TestGame.<PromptEditorBlockEntity>blockEntity(game, EDITOR).getItem().getStackInSlot(0).m_150930_(ModItems.AI_ASSEMBLER.get()));
    }

    @Test
    void legacyRecipesMoveIntoTheStoreOnFirstAccess() {
        Main game = TestGame.newWorld();
        CompoundTag tag = new CompoundTag();
        ListTag legacy = new ListTag();
        legacy.add(recipe("coal", "torch").save());
        legacy.add(recipe("stick", "ladder").save());
        tag.m_128365_("MemorizedRecipes", legacy);
        // The tag is loaded into a block entity before it is set into the world, so no recipe read
        // has happened yet.
        AIAssemblerBlockEntity assembler = new AIAssemblerBlockEntity(POS, ModBlocks.AI_ASSEMBLER.get().m_49966_());
        assembler.m_142466_(tag);
        game.getServer().m_129783_().setBlock(POS, ModBlocks.AI_ASSEMBLER.get().m_49966_());
        game.getServer().m_129783_().setBlockEntity(assembler);

        // Before any recipe read, saving still writes the legacy list.
        assertTrue(assembler.saveWithFullMetadata().m_128425_("MemorizedRecipes", 9), "kept until the store is reached");
        // The first read moves both recipes into the store; the next save carries only RecipesId,
        // and the store holds two recipes under it.
        assertEquals(2, assembler.getMemorizedRecipes().size());
        CompoundTag saved = assembler.saveWithFullMetadata();
        assertFalse(saved.m_128425_("MemorizedRecipes", 9));
        UUID id = saved.m_128342_("RecipesId");
        assertEquals(2, AIAssemblerRecipeStore.get(game.getServer()).getRecipes(id).size());
        // An index past the end (5 with 2 recipes) removes nothing.
        assembler.removeMemorizedRecipe(5);
        assertEquals(2, assembler.getMemorizedRecipes().size());
    }

    @Test
    void storeDropsEmptySetsWhenSaved() {
        TestGame.get();
        // Removing the only recipe of the second id leaves an empty set, which the save skips, so
        // one "Blocks" entry is written.
        AIAssemblerRecipeStore store = new AIAssemblerRecipeStore();
        UUID kept = UUID.randomUUID();
        UUID emptied = UUID.randomUUID();
        store.addRecipe(kept, recipe("coal", "torch"));
        store.addRecipe(emptied, recipe("stick", "ladder"));
        store.removeRecipe(emptied, 0);
        CompoundTag saved = store.m_7176_(new CompoundTag());
        assertEquals(1, saved.m_128437_("Blocks", 10).size());
        AIAssemblerRecipeStore loaded = AIAssemblerRecipeStore.load(saved);
        assertEquals(1, loaded.getRecipes(kept).size());
        assertTrue(loaded.getRecipes(kept).get(0).getOutput().m_150930_(stack("torch", 1).m_41720_()));
        // An id with nothing stored gives an empty list, not null.
        assertTrue(loaded.getRecipes(emptied).isEmpty());
    }

    @Test
    void settingsReachTheClientThroughTheUpdateTagAndDataPacket() {
        Main game = TestGame.newWorld();
        AIAssemblerBlockEntity server = TestGame.placeAssembler(game);
        server.setCustomPrompt("prompt");
        server.setLanguage("German");
        server.getInputItems().setStackInSlot(0, stack("coal", 1));
        server.addMemorizedRecipe(recipe("coal", "torch"));
        CompoundTag update = server.m_5995_();
        // The item slots stay out of the update tag.
        assertFalse(update.m_128425_("InputItems", 10));

        AIAssemblerBlockEntity client = new AIAssemblerBlockEntity(POS, ModBlocks.AI_ASSEMBLER.get().m_49966_());
        // The connection argument is null, so this path must work without it; the client copy ends
        // with the server's RecipesId.
        client.onDataPacket(null, (ClientboundBlockEntityDataPacket) server.m_58483_());
        assertEquals("prompt", client.getCustomPrompt());
        assertEquals("German", client.getLanguage());
        assertEquals(update.m_128342_("RecipesId"), client.m_5995_().m_128342_("RecipesId"));
        AIAssemblerBlockEntity other = new AIAssemblerBlockEntity(POS, ModBlocks.AI_ASSEMBLER.get().m_49966_());
        // The update tag alone also carries the language.
        other.handleUpdateTag(update);
        assertEquals("German", other.getLanguage());
        assertNull(((ClientboundBlockEntityDataPacket) server.m_58483_()).m_131708_().get("Items"));
    }
}
