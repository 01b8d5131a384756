/*
 * Checks what a server start does with item vectors: with no cache file it computes a vector for
 * every registered item and writes vectorized_items.json, and with the file present and an empty
 * memory cache it loads them instead. startCapturingOutput swaps System.out while a world starts
 * so the log lines can be matched. A second test turns on the debug dump flag for one start and
 * inspects the four dump files, and a third edits the cache's header fields and the config to show
 * which mismatches make the loader return false.
 */
package net.pelronex.aiassembler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.config.Config;
import net.pelronex.aiassembler.util.math.RecipeAggregator;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** Job 2: the server start builds the item vectors, caches them, and dumps its data on request. */
class ServerStartTest {
    /**
     * A relative path, so the file sits in the working directory where the start writes it.
     */
    private static final Path CACHE = Path.of("vectorized_items.json");

    /**
     * Restores System.out in finally, so a failed start does not leave later output swallowed.
     */
    private static String startCapturingOutput() {
        PrintStream original = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            TestGame.newWorld();
        } finally {
            System.setOut(original);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    private static JsonObject cache() throws Exception {
        return JsonParser.parseString(Files.readString(CACHE)).getAsJsonObject();
    }

    @Test
    void startWritesAVectorForEveryItemAndTheNextStartLoadsThem() throws Exception {
        // Removing both the file and the in-memory vectors forces this start to compute and write
        // them.
        Files.deleteIfExists(CACHE);
        RecipeAggregator.clearVectorizedItemsCache();
        assertTrue(startCapturingOutput().contains("Successfully outputted vectorized items to vectorized_items.json"));

        Set<String> vectorized = new HashSet<>();
        for (JsonElement item : cache().getAsJsonArray("items")) {
            vectorized.add(item.getAsJsonObject().get("key").getAsString());
        }
        // The expected set is every registered item except Items.f_41852_, compared by registry
        // key.
        Set<String> items = new HashSet<>();
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (item != Items.f_41852_) items.add(ForgeRegistries.ITEMS.getKey(item).toString());
        }
        assertEquals(items, vectorized);

        // The file stays this time, so only loading it can refill the cleared memory.
        RecipeAggregator.clearVectorizedItemsCache();
        assertTrue(startCapturingOutput().contains("Loaded vectorized items from vectorized_items.json"));
        assertEquals(items.size(), RecipeAggregator.getVectorizedItems().size());
    }

    @Test
    void debugDumpsHoldTheServersRecipesAndItems() throws Exception {
        // Boots first so the config is available, and resets the flag in finally so later starts
        // write no dumps.
        TestGame.get();
        Config.DEBUG_DUMP_FILES.set(true);
        try {
            TestGame.newWorld();
        } finally {
            Config.DEBUG_DUMP_FILES.set(false);
        }
        String recipes = Files.readString(Path.of("recipes_dump.json"));
        assertTrue(recipes.contains("\"minecraft:netherite_pickaxe_smithing\""));
        assertTrue(recipes.contains("\"minecraft:netherite_upgrade_smithing_template\""), "smithing template read from its field");
        assertTrue(Files.readString(Path.of("items_dump.json")).contains("\"ai_assembler:ai_model\""));
        String raw = Files.readString(Path.of("raw_recipe_matrix.csv"));
        assertTrue(raw.startsWith("Result/Ingredient,minecraft:air,minecraft:oak_log,"));
        // One line per registered item plus the header line.
        assertEquals(ForgeRegistries.ITEMS.getValues().size() + 1, raw.split("\n").length);
        assertTrue(Files.readString(Path.of("processed_recipe_matrix.csv")).contains("\nminecraft:stick,"));
    }

    @Test
    void staleOrBrokenCacheIsNotLoaded() throws Exception {
        // A started world gives the loader something to compare against; the freshly written file
        // must load before any edits.
        TestGame.newWorld();
        RecipeAggregator.clearVectorizedItemsCache();
        RecipeAggregator.outputVectorizedItemsAsJSON(CACHE);
        assertTrue(RecipeAggregator.loadVectorizedItemsFromJSON(CACHE));
        String fresh = Files.readString(CACHE);
        JsonObject root = cache();

        // Each numeric header field bumped by one, say itemCount n to n+1, must be rejected; the
        // field name labels the failure.
        for (String field : new String[] {"algorithmVersion", "itemCount", "vectorDimensions", "recipeHash"}) {
            JsonObject changed = root.deepCopy();
            changed.addProperty(field, changed.get(field).getAsLong() + 1);
            Files.writeString(CACHE, changed.toString());
            assertFalse(RecipeAggregator.loadVectorizedItemsFromJSON(CACHE), field);
        }
        JsonObject noVersion = root.deepCopy();
        noVersion.remove("algorithmVersion");
        Files.writeString(CACHE, noVersion.toString());
        assertFalse(RecipeAggregator.loadVectorizedItemsFromJSON(CACHE));
        // Unparsable text also gives false rather than an exception.
        Files.writeString(CACHE, "{not json");
        assertFalse(RecipeAggregator.loadVectorizedItemsFromJSON(CACHE));

        // The untouched file is rejected while any of the three settings differs, and loads once
        // all are back at 64, 32 and 0.9, the values it was written under.
        Config.VECTOR_DIMENSIONS.set(8);
        Files.writeString(CACHE, fresh);
        assertFalse(RecipeAggregator.loadVectorizedItemsFromJSON(CACHE));
        Config.VECTOR_DIMENSIONS.set(64);
        Config.PROCESS_TIMES.set(8);
        assertFalse(RecipeAggregator.loadVectorizedItemsFromJSON(CACHE), "processTimes");
        Config.PROCESS_TIMES.set(32);
        Config.UNCRAFT_FACTOR.set(0.5);
        assertFalse(RecipeAggregator.loadVectorizedItemsFromJSON(CACHE), "uncraftFactor");
        Config.UNCRAFT_FACTOR.set(0.9);
        assertTrue(RecipeAggregator.loadVectorizedItemsFromJSON(CACHE));
    }
}
