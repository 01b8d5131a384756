/*
 * Checks RecommendationEngine.isValidRatio and recommend, using hand-made two-dimensional vectors
 * for thirteen items instead of vectors computed from recipes. A ratio lists bucket:weight pairs;
 * each bucket is a fraction of the similarity ranking or random, and the weights share out the
 * configured recommendation number. The tests check that sharing, that a seeded Random repeats its
 * picks, and which items are never returned.
 */
package net.pelronex.aiassembler.util.recommend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.TestGame;
import net.pelronex.aiassembler.config.Config;
import net.pelronex.aiassembler.util.math.RecipeAggregator;
import net.pelronex.aiassembler.util.recipe.ItemFetcher;
import net.pelronex.aiassembler.util.recipe.SpecialIngredientsRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Recommendations over hand-made two-dimensional item vectors, loaded through the vector cache. */
class RecommendationEngineTest {

    @BeforeAll
    static void loadHandMadeVectors() throws Exception {
        // Starts a fresh world before exporting vectors.
        TestGame.newWorld();
        // Two dimensions, matching the hand-made vectors.
        Config.VECTOR_DIMENSIONS.set(2);
        Path file = Path.of("hand_made_vectors.json");
        RecipeAggregator.clearVectorizedItemsCache();
        // Exports once so the file has the exporter's layout; only its "items" array is replaced
        // below.
        RecipeAggregator.outputVectorizedItemsAsJSON(file);
        Map<String, double[]> vectors = new LinkedHashMap<>();
        vectors.put("oak_planks", new double[] {1, 0});
        vectors.put("stick", new double[] {1, 0.1});
        vectors.put("crafting_table", new double[] {1, 0.3});
        vectors.put("chest", new double[] {1, 0.6});
        vectors.put("torch", new double[] {1, 1});
        vectors.put("ladder", new double[] {0, 1});
        vectors.put("bow", new double[] {-1, 1});
        vectors.put("arrow", new double[] {-1, -0.1});
        vectors.put("birch_planks", new double[] {-1, 0});
        // The last four entries test exclusion: command_block matches planks exactly, and bedrock
        // would rank just after them if allowed. Feather is registered as special at 532, and book
        // has zero length.
        vectors.put("command_block", new double[] {1, 0});
        vectors.put("bedrock", new double[] {1, 0.05});
        vectors.put("feather", new double[] {1, 0.2});
        vectors.put("book", new double[] {0, 0});
        JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        JsonArray items = new JsonArray();
        vectors.forEach((key, vector) -> {
            JsonObject item = new JsonObject();
            // The id comes from ItemFetcher's key-to-id map, so each entry matches the registry's
            // id.
            item.addProperty("id", ItemFetcher.getAllItemKeysandIDs().getKey("minecraft:" + key));
            item.addProperty("key", "minecraft:" + key);
            JsonArray values = new JsonArray();
            Arrays.stream(vector).forEach(values::add);
            item.add("vector", values);
            items.add(item);
        });
        root.add("items", items);
        Files.writeString(file, root.toString());
        // Clears the cache again so the load reads the edited file rather than the exported
        // vectors.
        RecipeAggregator.clearVectorizedItemsCache();
        assertTrue(RecipeAggregator.loadVectorizedItemsFromJSON(file));
        SpecialIngredientsRegistry.register("minecraft:feather");
    }

    private static ItemStack[] grid(String... paths) {
        ItemStack[] grid = new ItemStack[9];
        // Unused cells are empty stacks, not null, and the given items fill the grid from slot 0.
        Arrays.fill(grid, ItemStack.f_41583_);
        for (int i = 0; i < paths.length; i++) grid[i] = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(paths[i])));
        return grid;
    }

    /**
     * Sets the total through Config, and uses a fixed seed so random picks repeat.
     */
    private static List<String> recommend(int total, String ratio, long seed, String... grid) {
        Config.RECOMMENDATION_NUMBER.set(total);
        return RecommendationEngine.recommend(grid(grid), ratio, new Random(seed));
    }

    @Test
    void ratioTables() {
        for (String valid : List.of("0.1:1", " 0.02:0.8, 0.1:0.2 ", "random:1", "RANDOM:1,0.5:2", "0.1:3,,0.5:1,",
                "0.02:0.8,0.1:0.2", "0.05:0.5,0.25:0.3,1.0:0.1,random:0.1", "0.1:0.2,0.5:0.2,1.0:0.3,random:0.3")) {
            assertTrue(RecommendationEngine.isValidRatio(valid), valid);
        }
        // Rejected: null, blank, no colon, a non-number bucket or weight, and zero or negative
        // weights.
        for (String invalid : Arrays.asList(null, "", "  ", "0.1", "a:1", "0.1:x", "random:0", "0.1:0", "0.1:1,random:-1")) {
            assertFalse(RecommendationEngine.isValidRatio(invalid), String.valueOf(invalid));
        }
        // An invalid or blank ratio falls back to the configured default.
        assertEquals(recommend(6, "", 5, "oak_planks"), recommend(6, "nonsense", 5, "oak_planks"));
        // The configured default is not the same as "1.0:1", so the fallback is really being used.
        assertNotEquals(recommend(6, "1.0:1", 5, "oak_planks"), recommend(6, "nonsense", 5, "oak_planks"));
    }

    @Test
    void bucketsTakeTheirShareFromTheirBandOfTheRanking() {
        // Ranking by similarity to planks: planks, stick, crafting table, chest, torch, ladder, bow, arrow, birch.
        assertEquals(List.of("minecraft:oak_planks", "minecraft:stick", "minecraft:chest"), recommend(3, "0.34:2,1.0:1", 1, "oak_planks"));
        assertEquals(List.of("minecraft:oak_planks", "minecraft:stick"), recommend(2, "1.0:1", 1, "oak_planks"));
        // A bound below the previous one gives an empty band rather than going back.
        assertEquals(List.of("minecraft:oak_planks"), recommend(2, "0.2:1,0.1:1", 1, "oak_planks"));
    }

    @Test
    void randomShareComesFromWhatTheBucketsLeft() {
        List<String> picks = recommend(4, "0.2:1,random:1", 7, "oak_planks");
        assertEquals(List.of("minecraft:oak_planks", "minecraft:stick"), picks.subList(0, 2));
        assertEquals(4, new HashSet<>(picks).size());
        assertEquals(picks, recommend(4, "0.2:1,random:1", 7, "oak_planks"));
        // Random picks are limited to the nine items that can be recommended.
        assertEquals(9, recommend(50, "random:1", 3, "oak_planks").size());
    }

    @Test
    void blacklistedSpecialAndZeroLengthItemsAreLeftOut() {
        // Querying with torch and asking for 256 returns all nine remaining items, which shows the
        // other four are excluded.
        List<String> all = recommend(256, "1.0:1", 1, "torch");
        assertEquals(9, all.size());
        for (String left : List.of("command_block", "bedrock", "feather", "book")) {
            assertFalse(all.contains("minecraft:" + left), left);
        }
    }

    @Test
    void noQueryGivesNoRecommendations() {
        // Oak (1, 0) and birch (−1, 0) add up to a zero query. Iron ingot has no vector, and an
        // empty grid has no items.
        assertEquals(List.of(), recommend(8, "1.0:1", 1, "oak_planks", "birch_planks"));
        assertEquals(List.of(), recommend(8, "1.0:1", 1, "iron_ingot"));
        assertEquals(List.of(), recommend(8, "1.0:1", 1));
    }
}
