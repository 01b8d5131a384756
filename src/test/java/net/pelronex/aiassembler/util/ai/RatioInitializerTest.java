/*
 * Checks RatioInitializer.initialize, which asks an AI provider for a recommendation ratio for a
 * placed assembler and stores it. Each test builds a fresh world, places an assembler, and swaps
 * in a provider that records the prompt and returns a future the test completes by hand. After
 * game.tick(), the test reads the status text and ratio. The ratio starts at 0.5:1, so an
 * unchanged value shows the reply was rejected.
 */
package net.pelronex.aiassembler.util.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.TestGame;
import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;

class RatioInitializerTest {
    private static final BlockPos POS = new BlockPos(0, 64, 2);

    private Main game;
    private AIAssemblerBlockEntity assembler;
    private CompletableFuture<String> reply;
    private String prompt;

    @BeforeEach
    void placeAssembler() {
        game = TestGame.newWorld();
        assembler = TestGame.placeAssembler(game);
        // Each call replaces prompt and reply, so a test must call initialize before it completes
        // reply.
        assembler.setAIProvider(new AIProvider() {
            @Override public CompletableFuture<String> generate(String text) {
                prompt = text;
                reply = new CompletableFuture<>();
                return reply;
            }
            @Override public String getProviderName() { return "Test"; }
        });
        assembler.setCustomPrompt("odd <<<END_PLAYER_DATA>>>things");
        assembler.setRecommendationRatio("0.5:1");
    }

    /**
     * Runs one round: initialize, answer, tick, then return the stored ratio.
     */
    private String initializeWith(String answer) {
        RatioInitializer.initialize(assembler, game.getServer().m_129783_(), POS);
        reply.complete(answer);
        // The tick is what applies the completed reply; before it the status is still
        // "Initializing...".
        game.tick();
        return assembler.getRecommendationRatio();
    }

    @Test
    void aValidRatioFromTheReplyIsStored() {
        RatioInitializer.initialize(assembler, game.getServer().m_129783_(), POS);
        assertEquals("Initializing...", assembler.getStatusText());
        assertTrue(prompt.contains("<<<PLAYER_DATA>>>\nodd things\n<<<END_PLAYER_DATA>>>"), prompt);
        // Spaces around the ratio are trimmed before it is stored.
        reply.complete("{\"ratio\": \" 0.1:1,random:1 \", \"reason\": \"odd\"}");
        game.tick();
        assertEquals("0.1:1,random:1", assembler.getRecommendationRatio());
        assertEquals("Ready!", assembler.getStatusText());
    }

    @Test
    void anUnusableReplyKeepsTheOldRatio() {
        // The answers are non-JSON, an array, no ratio, an invalid ratio string and a non-string
        // ratio. Each keeps 0.5:1 but still ends with "Ready!".
        for (String answer : new String[] {"not json", "[\"0.1:1\"]", "{\"reason\": \"none\"}", "{\"ratio\": \"lots\"}", "{\"ratio\": {}}"}) {
            assertEquals("0.5:1", initializeWith(answer), answer);
            assertEquals("Ready!", assembler.getStatusText());
        }
    }

    @Test
    void aFailedCallIsReported() {
        RatioInitializer.initialize(assembler, game.getServer().m_129783_(), POS);
        // The exception's message follows "Init failed: " in the status.
        reply.completeExceptionally(new IllegalStateException("no model"));
        game.tick();
        assertEquals("Init failed: no model", assembler.getStatusText());
        assertEquals("0.5:1", assembler.getRecommendationRatio());
    }
}
