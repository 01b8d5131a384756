/*
 * Checks the assembler's item round trip. Breaking drops the grid and output stacks plus an item
 * whose AIAssembler tag holds the prompt, the ratio and a recipe-set id. Placing that item
 * restores the settings and recipes but not the stacks. The second test pins the tag rules: blank
 * values are left out, and an AIAssembler tag with nothing in it is removed while other keys stay.
 * An unconfigured block writes no tag at all, and an item without a tag leaves the block's
 * settings as they were.
 */
package net.pelronex.aiassembler;

import static net.pelronex.aiassembler.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.pelronex.aiassembler.block.entity.MemorizedRecipe;
import net.pelronex.aiassembler.block.entity.PromptEditorBlockEntity;
import net.pelronex.aiassembler.registry.ModItems;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** Job 9: a broken block gives back what it held, and its item restores the assembler's settings and recipes. */
class BreakAndPlaceTest {
    private static final BlockPos POS = new BlockPos(0, 64, 2);


    @Test
    void breakingAndPlacingAgainKeepsSettingsAndRecipes() {
        Main game = TestGame.newWorld();
        AIAssemblerBlockEntity assembler = TestGame.placeAssembler(game);
        assembler.setCustomPrompt("Precise");
        assembler.setRecommendationRatio("0.1:1");
        assembler.getInputItems().setStackInSlot(4, stack("coal", 5));
        assembler.getOutputItems().setStackInSlot(0, stack("torch", 8));
        // Four empty stacks put the coal at index 4, the same grid slot that was stocked with 5
        // coal above.
        ItemStack[] inputs = TestGame.grid(ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, stack("coal", 1));
        assembler.addMemorizedRecipe(new MemorizedRecipe(inputs, stack("torch", 4)));

        String broke = game.perform("break 0 64 2");
        assertTrue(broke.contains("5x minecraft:coal") && broke.contains("8x minecraft:torch"), broke);
        // The dropped assembler item is read from inventory slot 0 after the break picks it up.
        ItemStack item = game.getPlayer().m_150109_().getItem(0);
        CompoundTag data = item.m_41783_().m_128469_("AIAssembler");
        assertEquals("Precise", data.m_128461_("CustomPrompt"));
        assertEquals("0.1:1", data.m_128461_("RecommendationRatio"));
        // Only an id for the recipe set goes into the item, not the recipes; placing the item
        // again recovers one recipe through that id.
        assertTrue(data.m_128403_("RecipesId"));
        assertNull(game.getServer().m_129783_().m_7702_(POS));

        game.perform("place ai_assembler:ai_assembler 0 64 2");
        AIAssemblerBlockEntity placed = TestGame.blockEntity(game, POS);
        assertEquals("Precise", placed.getCustomPrompt());
        assertEquals("0.1:1", placed.getRecommendationRatio());
        assertEquals(1, placed.getMemorizedRecipes().size());
        assertTrue(placed.getMemorizedRecipes().get(0).matches(inputs));
        // The grid contents left as drops, so the new block starts with an empty grid.
        assertTrue(placed.getInputItems().getStackInSlot(4).m_41619_());

        game.perform("give ai_assembler:prompt_editor");
        game.perform("place ai_assembler:prompt_editor 2 64 0");
        TestGame.<PromptEditorBlockEntity>blockEntity(game, new BlockPos(2, 64, 0)).getItem().setStackInSlot(0, new ItemStack(ModItems.AI_ASSEMBLER.get()));
        String editor = game.perform("break 2 64 0");
        // The expected text lists the editor's own item first, then the assembler item it held.
        assertTrue(editor.contains("picked up: 1x ai_assembler:prompt_editor, 1x ai_assembler:ai_assembler"), editor);
    }

    @Test
    void itemFieldsLeaveOutBlankValues() {
        // The game is loaded for the item registry; the first checks need no world.
        TestGame.get();
        ItemStack item = new ItemStack(ModItems.AI_ASSEMBLER.get());
        item.m_41784_().m_128359_("display", "kept");
        // A ratio of a single space counts as blank, so only the prompt is stored.
        AIAssemblerBlockEntity.writeItemFields(item, "prompt", " ");
        assertFalse(item.m_41783_().m_128469_("AIAssembler").m_128425_("RecommendationRatio", 8));
        // With one value null and the other empty, the whole AIAssembler compound goes, while the
        // unrelated display key stays.
        AIAssemblerBlockEntity.writeItemFields(item, null, "");
        assertFalse(item.m_41783_().m_128425_("AIAssembler", 10));
        assertEquals("kept", item.m_41783_().m_128461_("display"));

        Main game = TestGame.newWorld();
        AIAssemblerBlockEntity assembler = TestGame.placeAssembler(game);
        ItemStack unconfigured = new ItemStack(ModItems.AI_ASSEMBLER.get());
        assembler.writeToItem(unconfigured);
        // A freshly placed block has no settings, so writeToItem creates no tag at all.
        assertNull(unconfigured.m_41783_());

        ItemStack withId = new ItemStack(ModItems.AI_ASSEMBLER.get());
        UUID id = UUID.randomUUID();
        withId.m_41784_().m_128365_("AIAssembler", new CompoundTag());
        withId.m_41783_().m_128469_("AIAssembler").m_128362_("RecipesId", id);
        withId.m_41783_().m_128469_("AIAssembler").m_128359_("CustomPrompt", "p");
        // The item's RecipesId is taken over as it is, and writing to another item copies out the
        // same UUID.
        assembler.readFromItem(withId);
        ItemStack copy = new ItemStack(ModItems.AI_ASSEMBLER.get());
        assembler.writeToItem(copy);
        assertEquals(id, copy.m_41783_().m_128469_("AIAssembler").m_128342_("RecipesId"));

        // An item with no tag changes nothing, so the prompt "p" stays.
        assembler.readFromItem(new ItemStack(ModItems.AI_ASSEMBLER.get()));
        assertEquals("p", assembler.getCustomPrompt());
        AIAssemblerBlockEntity.writeItemFields(copy, "q", null);
        copy.m_41783_().m_128469_("AIAssembler").m_128473_("RecipesId");
        // An item whose tag lacks RecipesId clears the block's id, while its prompt "q" replaces
        // "p".
        assembler.readFromItem(copy);
        ItemStack cleared = new ItemStack(ModItems.AI_ASSEMBLER.get());
        assembler.writeToItem(cleared);
        assertFalse(cleared.m_41783_().m_128469_("AIAssembler").m_128403_("RecipesId"));
        assertEquals("q", cleared.m_41783_().m_128469_("AIAssembler").m_128461_("CustomPrompt"));
    }
}
