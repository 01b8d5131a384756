/*
 * Checks the server's handling of AssembleButtonC2S with an AIProvider whose answers the test
 * completes by hand. Each press sends the message and ticks once; each call to generate records an
 * unfinished future in asked, and answer completes the latest one and ticks again so the result is
 * applied. The tests cover a grid changed while waiting, a full output slot, an unknown or failed
 * answer, a successful craft and its memorized recipe, a saved recipe used without asking, and an
 * input without a vector.
 */
package net.pelronex.aiassembler.network;

import static net.pelronex.aiassembler.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.TestGame;
import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.pelronex.aiassembler.block.entity.MemorizedRecipe;
import net.pelronex.aiassembler.network.packet.AssembleButtonC2S;
import net.pelronex.aiassembler.util.ai.AIProvider;
import net.pelronex.aiassembler.util.math.RecipeAggregator;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/** The Assemble message's rules, with a provider whose answers the test controls. */
class AssembleButtonC2STest {
    /**
     * Same spot as TestGame.placeAssembler.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 2);

    private Main game;
    private AIAssemblerBlockEntity assembler;
    /**
     * Futures in request order, completed only by the test.
     */
    private final List<CompletableFuture<String>> asked = new ArrayList<>();

    @BeforeEach
    void placeAssembler() {
        game = TestGame.newWorld();
        assembler = TestGame.placeAssembler(game);
        assembler.setAIProvider(new AIProvider() {
            @Override public CompletableFuture<String> generate(String prompt) {
                CompletableFuture<String> answer = new CompletableFuture<>();
                asked.add(answer);
                return answer;
            }
            @Override public String getProviderName() { return "Test"; }
        });
        // Every test starts with 3 coal in cell 0.
        assembler.getInputItems().setStackInSlot(0, stack("coal", 3));
    }


    private void press() {
        ModNetworking.sendToServer(new AssembleButtonC2S(POS));
        game.tick();
    }

    private void answer(String json) {
        asked.get(asked.size() - 1).complete(json);
        game.tick();
    }

    @Test
    void aCandidateIsCraftedOnlyIntoAFreeOutputSlotAndAnUnchangedGrid() {
        press();
        assertEquals("thinking...", assembler.getStatusText());
        // A stick added while the answer is pending makes the grid differ from the one asked
        // about, so nothing is crafted and the coal stays at 3.
        assembler.getInputItems().setStackInSlot(1, stack("stick", 1));
        answer("{\"item\": \"minecraft:torch\"}");
        assertEquals("Grid changed during assembly; nothing crafted.", assembler.getStatusText());
        assertEquals(3, assembler.getInputItems().getStackInSlot(0).m_41613_());

        assembler.getInputItems().setStackInSlot(1, ItemStack.f_41583_);
        // 63 torches plus 2 would make 65, above 64, so the craft is refused before any input is
        // used or recipe saved.
        assembler.getOutputItems().setStackInSlot(0, stack("torch", 63));
        press();
        answer("{\"item\": \"minecraft:torch\", \"count\": 2}");
        assertEquals("Output slot is full; take the result first.", assembler.getStatusText());
        assertEquals(3, assembler.getInputItems().getStackInSlot(0).m_41613_());
        assertTrue(assembler.getMemorizedRecipes().isEmpty());

        press();
        answer("{\"item\": \"minecraft:coal_block\"}");
        // The chosen item must be one of the candidates offered.
        assertEquals("AI error: AI chose \"minecraft:coal_block\", which is not one of the candidates.", assembler.getStatusText());
        press();
        // A failed future's message is shown after "AI error: ".
        asked.get(asked.size() - 1).completeExceptionally(new IllegalStateException("model crashed"));
        game.tick();
        assertEquals("AI error: model crashed", assembler.getStatusText());

        press();
        answer("{\"item\": \"minecraft:torch\", \"count\": 1, \"reason\": \"bright\"}");
        // 63 plus 1 fills the output to 64, one coal is used (3 to 2), and the saved recipe keeps
        // a single coal per cell rather than the 3 present.
        assertEquals("1x Torch\nbright", assembler.getStatusText());
        assertEquals(64, assembler.getOutputItems().getStackInSlot(0).m_41613_());
        assertEquals(2, assembler.getInputItems().getStackInSlot(0).m_41613_());
        MemorizedRecipe saved = assembler.getMemorizedRecipes().get(0);
        assertEquals(1, saved.getInputs()[0].m_41613_());
    }

    @Test
    void aSavedRecipeIsMatchedBeforeTheAIIsAsked() {
        // The saved recipe matches 3 coal despite the count, so no provider call is made and no
        // second copy of the recipe is added.
        assembler.addMemorizedRecipe(new MemorizedRecipe(TestGame.grid(stack("coal", 1)), stack("torch", 4)));
        press();
        assertTrue(asked.isEmpty());
        assertEquals("4x Torch\nMatched saved recipe.", assembler.getStatusText());
        assertEquals(4, assembler.getOutputItems().getStackInSlot(0).m_41613_());
        assertEquals(1, assembler.getMemorizedRecipes().size());
    }

    @Test
    void anItemWithoutAVectorGetsNoRecommendations() throws Exception {
        Path file = Path.of("vectors_without_coal.json");
        RecipeAggregator.outputVectorizedItemsAsJSON(file);
        JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        JsonArray kept = new JsonArray();
        // Every entry except coal is kept and the header fields are left as written, yet the load
        // still succeeds.
        root.getAsJsonArray("items").forEach(item -> {
            if (!item.getAsJsonObject().get("key").getAsString().equals("minecraft:coal")) kept.add(item);
        });
        root.add("items", kept);
        Files.writeString(file, root.toString());
        RecipeAggregator.clearVectorizedItemsCache();
        assertTrue(RecipeAggregator.loadVectorizedItemsFromJSON(file));
        press();
        // With coal lacking a vector, the press ends before the provider is asked.
        assertEquals("No recommendations (inputs not vectorized?).", assembler.getStatusText());
        assertTrue(asked.isEmpty());
    }
}
