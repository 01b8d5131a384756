package net.pelronex.aiassembler.util.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.TestGame;
import net.pelronex.aiassembler.config.Config;
import net.pelronex.aiassembler.util.recipe.ExtraRecipeRegistry;
import net.pelronex.aiassembler.util.recipe.ItemFetcher;
import net.pelronex.aiassembler.util.recipe.RecipeData;

/** The raw and processed recipe matrices, built from the stand-in server's recipes. */
class RecipeAggregatorTest {

    private static int id(String path) {
        return ItemFetcher.getAllItemKeysandIDs().getKey("minecraft:" + path);
    }

    @Test
    void rawMatrixAveragesRecipesSplitsAlternativesAndSkipsIdZero() {
        TestGame.get();
        ExtraRecipeRegistry.register(new RecipeData("test:ladder_from_cane", "minecraft:crafting",
                Map.of("minecraft:sugar_cane", 2.0), Map.of("minecraft:ladder", 1.0)));
        ExtraRecipeRegistry.register(new RecipeData("test:feather", "minecraft:crafting",
                Map.of("minecraft:air", 1.0, "minecraft:flint", 1.0), Map.of("minecraft:feather", 1.0)));
        TestGame.newWorld();
        SparseMatrix raw = RecipeAggregator.getRawRecipeMatrix();

        // Stick: two slots that each accept oak or birch planks, for 4 sticks.
        assertEquals(0.25, raw.get(id("stick"), id("oak_planks")), 1e-12);
        assertEquals(0.25, raw.get(id("stick"), id("birch_planks")), 1e-12);
        // Ladder: 7 sticks for 3, averaged with 2 sugar cane for 1.
        assertEquals(7.0 / 3 / 2, raw.get(id("ladder"), id("stick")), 1e-12);
        assertEquals(1.0, raw.get(id("ladder"), id("sugar_cane")), 1e-12);
        // A raw item is its own ingredient, and nothing else.
        assertEquals(1.0, raw.get(id("oak_log"), id("oak_log")));
        assertEquals(1, java.util.stream.IntStream.range(0, raw.getColCount()).filter(c -> raw.get(id("oak_log"), c) != 0).count());
        // Id 0 (air) takes part on neither axis.
        assertEquals(1.0, raw.get(id("feather"), id("flint")));
        assertTrue(raw.isRowEmpty(0));
        for (int row = 0; row < raw.getRowCount(); row++) assertEquals(0.0, raw.get(row, 0));
    }

    @Test
    void processedMatrixIsTheDecayingSeriesWithEachRowNormalised() {
        TestGame.newWorld();
        Config.PROCESS_TIMES.set(2);
        Config.UNCRAFT_FACTOR.set(0.5);
        RecipeAggregator.clearProcessedRecipeMatrixCache();
        SparseMatrix processed = RecipeAggregator.getProcessedRecipeMatrix();

        // Planks: I + 0.5 R + 0.25 R^2 with R(planks) = log and R(log) = log, over 1 + 0.5 + 0.25.
        assertEquals(1 / 1.75, processed.get(id("oak_planks"), id("oak_planks")), 1e-12);
        assertEquals(0.75 / 1.75, processed.get(id("oak_planks"), id("oak_log")), 1e-12);
        assertEquals(1.0, processed.get(id("oak_log"), id("oak_log")), 1e-12);
        // Torch: coal and stick share the first step; coal stays coal in the second.
        assertEquals((0.5 * 0.5 + 0.25 * 0.5) / 1.75, processed.get(id("torch"), id("coal")), 1e-12);
        for (int row = 1; row < processed.getRowCount(); row++) {
            double sum = 0;
            for (int col = 0; col < processed.getColCount(); col++) sum += processed.get(row, col);
            assertEquals(1.0, sum, 1e-9, "row " + row);
        }
    }
}
