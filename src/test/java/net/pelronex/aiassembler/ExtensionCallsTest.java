/*
 * Tests two extension points. The first registers an extra ingredient, an extra recipe and a
 * wrapping smithing processor, then clears the vectorized cache and starts a new world. It checks
 * the ids, matrix entries and recommendations that result, and its finally block restores the
 * default smithing processor. The second swaps a block's AI provider for one that answers with the
 * first candidate in the prompt, then checks the assembled output.
 */
package net.pelronex.aiassembler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.pelronex.aiassembler.network.ModNetworking;
import net.pelronex.aiassembler.network.packet.AssembleButtonC2S;
import net.pelronex.aiassembler.util.ai.AIProvider;
import net.pelronex.aiassembler.util.math.RecipeAggregator;
import net.pelronex.aiassembler.util.math.SparseMatrix;
import net.pelronex.aiassembler.util.recipe.ExtraRecipeRegistry;
import net.pelronex.aiassembler.util.recipe.ItemFetcher;
import net.pelronex.aiassembler.util.recipe.RecipeData;
import net.pelronex.aiassembler.util.recipe.SmithingRecipeProcessor;
import net.pelronex.aiassembler.util.recipe.SpecialIngredientsRegistry;
import net.pelronex.aiassembler.util.recipe.SpecialRecipeRegistry;
import net.pelronex.aiassembler.util.recommend.RecommendationEngine;
import net.pelronex.aiassembler.util.recipe.VectorizedItem;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** Job 12: another mod's registrations change what the server start builds; a block's AI provider can be swapped. */
class ExtensionCallsTest {

    private static int id(String key) {
        // The map holds ids as keys and item keys as values, so getKey turns a key string into its
        // numeric id.
        return ItemFetcher.getAllItemKeysandIDs().getKey(key);
    }

    @Test
    void registrationsBeforeServerStartChangeWhatItBuilds() {
        TestGame.get();
        List<String> smithingSeen = new ArrayList<>();
        ResourceLocation smithing = new ResourceLocation("minecraft", "smithing");
        SpecialIngredientsRegistry.register(new ResourceLocation("examplemod", "mana"));
        ExtraRecipeRegistry.register(new RecipeData("examplemod:mana_torch", "examplemod:infusion",
                new HashMap<>(Map.of("minecraft:stick", 1.0, "examplemod:mana", 1.0)),
                Map.of("minecraft:torch", 2.0)));
        // The wrapper records each recipe id it receives and then delegates, so the list shows
        // which recipes went through the smithing handler.
        SpecialRecipeRegistry.register(smithing, (recipe, type) -> {
            smithingSeen.add(recipe.m_6423_().toString());
            return SmithingRecipeProcessor.process(recipe, type);
        });
        try {
            // The cache is cleared before the new world, so the server start builds its vectors
            // with these registrations in place.
            RecipeAggregator.clearVectorizedItemsCache();
            TestGame.newWorld();

            // Exactly the two netherite recipes reach the handler, in this order.
            assertEquals(List.of("minecraft:netherite_pickaxe_smithing", "minecraft:netherite_sword_smithing"), smithingSeen);
            int highestItemId = ForgeRegistries.ITEMS.getValues().size() - 1;
            // The extra ingredient is not in the item registry, so it takes the next id past the
            // highest item id.
            assertEquals(highestItemId + 1, id("examplemod:mana"));
            SparseMatrix raw = RecipeAggregator.getRawRecipeMatrix();
            // Torch: one vanilla recipe (coal and stick for 4) and the extra one (stick and mana for 2), averaged.
            assertEquals((0.25 + 0.5) / 2, raw.get(id("minecraft:torch"), id("minecraft:stick")), 1e-9);
            assertEquals(0.5 / 2, raw.get(id("minecraft:torch"), id("examplemod:mana")), 1e-9);

            List<String> vectorized = RecipeAggregator.getVectorizedItems().stream().map(VectorizedItem::getItemKey).toList();
            // The extra ingredient has a matrix column but no vector. It is not recommended even
            // from a stick, which the extra recipe pairs it with.
            assertFalse(vectorized.contains("examplemod:mana"));
            List<String> recommended = RecommendationEngine.recommend(new ItemStack[] {new ItemStack(ForgeRegistries.ITEMS.getValue(
                    new ResourceLocation("stick")))}, "1.0:1", new Random(1));
            assertFalse(recommended.contains("examplemod:mana"));
        } finally {
            // Puts back the plain processor so the wrapper does not carry into other tests that
            // share the registry.
            SpecialRecipeRegistry.register(smithing, SmithingRecipeProcessor::process);
        }
    }

    @Test
    void setAIProviderSwapsWhatTheBlockAsks() {
        Main game = TestGame.newWorld();
        AIAssemblerBlockEntity assembler = TestGame.placeAssembler(game);
        BlockPos pos = assembler.m_58899_();
        List<String> prompts = new ArrayList<>();
        AIProvider provider = new AIProvider() {
            @Override public CompletableFuture<String> generate(String prompt) {
                prompts.add(prompt);
                // Takes the text after the first "- " bullet following the CANDIDATES header and
                // returns it as the JSON item, so the answer names an item the prompt offered.
                String firstCandidate = prompt.split("CANDIDATES[^\n]*\n- ")[1].split("\n")[0];
                return CompletableFuture.completedFuture("{\"item\": \"" + firstCandidate + "\", \"count\": 1, \"reason\": \"swapped\"}");
            }
            @Override public String getProviderName() { return "Test"; }
        };
        assembler.setAIProvider(provider);
        assembler.getInputItems().setStackInSlot(4, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("coal"))));

        // The packet is sent as the client would send it, and one tick lets the server handle it.
        // The provider returns a future that has already completed, so no wait follows.
        ModNetworking.sendToServer(new AssembleButtonC2S(pos));
        game.tick();

        assertEquals(1, prompts.size());
        // The reason field from the answer is appended to the status after a newline.
        assertTrue(assembler.getStatusText().endsWith("\nswapped"), assembler.getStatusText());
        assertFalse(assembler.getOutputItems().getStackInSlot(0).m_41619_());
        assertTrue(assembler.getInputItems().getStackInSlot(4).m_41619_());
        // Besides being non-empty, the output must not be Items.f_41852_.
        assertFalse(assembler.getOutputItems().getStackInSlot(0).m_150930_(Items.f_41852_));
    }
}
