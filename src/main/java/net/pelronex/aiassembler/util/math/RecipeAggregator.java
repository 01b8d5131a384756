package net.pelronex.aiassembler.util.math;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.pelronex.aiassembler.config.Config;
import net.pelronex.aiassembler.util.BiDirectionalMap;
import net.pelronex.aiassembler.util.recipe.ItemFetcher;
import net.pelronex.aiassembler.util.recipe.RecipeData;
import net.pelronex.aiassembler.util.recipe.RecipeFetcher;
import net.pelronex.aiassembler.util.recipe.SpecialIngredientsRegistry;
import net.pelronex.aiassembler.util.recipe.VectorizedItem;

/**
 * This file aggregates all recipe data into sparse recipe matrices and vectorized items
 * 1. The raw matrix: the weighted ingredients to make each item, one crafting step deep
 * 2. The processed matrix: the weighted ingredients to make each item, accounting for nth order ingredients
 * Both of these are N x N sparse matrices
 * Each column represents the ingredient and each row represents the resulting item
 */
public class RecipeAggregator {
    // Version stamp written to and checked against the vectorized item cache
    private static final int ALGORITHM_VERSION = 4;
    /**
     * The class holds only static state and methods, so it has no instances.
     */
    private RecipeAggregator(){}
    /**
     * These fields are filled lazily. Null means the value has not been built yet.
     */
    private static SparseMatrix rawRecipeMatrix = null;
    private static SparseMatrix processedRecipeMatrix = null;
    private static List<VectorizedItem> vectorizedItems = null;
    /**
     * Creates the raw recipe matrix
     * This is only one step deep; entries of items with several recipes are averaged over those recipes
     * @return The raw recipe matrix with each row being the resulting item and each column an ingredient
     */
    private static SparseMatrix createRawRecipeMatrix() {
        // Create the recipe matrix
        BiDirectionalMap<Integer, String> itemKeysAndIds = ItemFetcher.getAllItemKeysandIDs();
        int uniqueItemsCount = ItemFetcher.getIdSpaceSize();
        SparseMatrix matrix = new SparseMatrix(uniqueItemsCount, uniqueItemsCount);

        // Populate the matrix
        List<RecipeData> recipes = RecipeFetcher.getAllRecipes();
        // The count is per result and is incremented even when every ingredient is skipped. A null
        // resultId can also be counted, which is why the divide loop skips null keys.
        Map<Integer, Integer> recipeCounter = new HashMap<>(); // Number of recipes producing each result

        for(RecipeData recipe : recipes){
            for(Map.Entry<String, Double> result : recipe.getResults().entrySet()){
                // Do not allow recipes with special ingredients
                if(SpecialIngredientsRegistry.isSpecial(result.getKey())) continue;
                // Get the item id of the result to be used in the matrix
                Integer resultId = itemKeysAndIds.getKey(result.getKey());
                for(Map.Entry<String, Double> ingredient : recipe.getIngredients().entrySet()){
                    // If the input id doesn't exist, skip it (there might be empty items)
                    Integer ingredientId = itemKeysAndIds.getKey(ingredient.getKey());
                    // Id 0 is excluded on both axes, so row and column 0 never receive recipe
                    // entries.
                    if(ingredientId == null || resultId == null || ingredientId == 0 || resultId == 0) continue;
                    // Set the matrix value
                    matrix.set(resultId, ingredientId, matrix.get(resultId, ingredientId) + ingredient.getValue() / result.getValue());
                }
                // Add recipeCounter for items
                recipeCounter.put(resultId, recipeCounter.getOrDefault(resultId, 0) + 1);
            }
        }

        // Divide by the recipeCounter for each item
        for(Map.Entry<Integer, Integer> entry : recipeCounter.entrySet()){
            Integer resultId = entry.getKey();
            int count = entry.getValue();
            // A count of 1 needs no division. Larger counts turn the summed entries into an
            // average over all recipes for that result.
            if(resultId == null || count <= 1) continue;
            for (int ingredientId = 0; ingredientId < uniqueItemsCount; ingredientId++) {
                double currentValue = matrix.get(resultId, ingredientId);
                if (currentValue != 0) {
                    matrix.set(resultId, ingredientId, currentValue / count);
                }
            }
        }

        // If the row for an item is empty, set the diagonal to 1
        // i.e. treat raw items as their own ingredients
        for (int itemId = 1; itemId < uniqueItemsCount; itemId++) {
            if(matrix.isRowEmpty(itemId)) {
                matrix.set(itemId, itemId, 1.0);
            }
        }

        return matrix;
    }

    /**
     * Gets the raw recipe matrix and processes it using matrix power series
     * @return The processed recipe matrix ready for use
     */
    private static SparseMatrix createProcessedRecipeMatrix() {
        int processTimes = Config.PROCESS_TIMES.get();
        double uncraftFactor = Config.UNCRAFT_FACTOR.get();
        double pruneEpsilon = 1e-9;
        int itemCount = ItemFetcher.getIdSpaceSize();

        // Rows are normalized here, so the series below works on each item's relative ingredient
        // shares, not on absolute amounts.
        SparseMatrix rawMatrix = getRawRecipeMatrix().multiply(1.0).normalizeRows();
        SparseMatrix processedMatrix = SparseMatrix.identity(itemCount);
        SparseMatrix rawPower = rawMatrix;
        double factorPower = uncraftFactor;
        double[] normalizers = new double[itemCount];
        Arrays.fill(normalizers, 1.0);

        // Builds I + f*R + f^2*R^2 + ... up to processTimes terms, where f is the uncraft factor.
        // The loop stops early once a power of R has no entries, because every later power would
        // be empty too.
        for (int i = 1; i <= processTimes && !rawPower.isEmpty(); i++) {
            // Pruning drops entries below 1e-9 so repeated multiplication keeps the matrix sparse.
            processedMatrix = processedMatrix.add(rawPower.multiply(factorPower)).prune(pruneEpsilon);

            // normalizers[row] collects 1 (the identity term) plus f^i for every power whose row
            // is non-empty. For example, with f = 0.5 and both powers non-empty over two steps,
            // the total is 1 + 0.5 + 0.25 = 1.75.
            for (int row = 0; row < itemCount; row++) {
                if (!rawPower.isRowEmpty(row)) {
                    normalizers[row] += factorPower;
                }
            }

            // The next power is only computed when another iteration will use it.
            if (i < processTimes) {
                rawPower = rawPower.multiply(rawMatrix).prune(pruneEpsilon);
                factorPower *= uncraftFactor;
            }
        }

        double[] rowFactors = new double[itemCount];
        for (int row = 0; row < itemCount; row++) {
            rowFactors[row] = 1.0 / normalizers[row];
        }

        // Dividing each row by its normalizer turns the weighted sum into a weighted average, so
        // rows stay comparable whatever their recipe depth.
        processedMatrix.scaleRows(rowFactors);
        return processedMatrix;
    }


    /**
     * Returns the vectorized items where the components of each item are their relations to other items in the processed recipe matrix
     * All returned items have length equal to what's specified in the config
     * @return List of VectorizedItem with VectorizedItem having the item id, key, and components of each element
     */
    public static List<VectorizedItem> getVectorizedItems() {
        if(vectorizedItems == null) vectorizedItems = createVectorizedItems();
        return vectorizedItems;
    }

    /**
     * Creates the vectorized items using SVD on the processed recipe matrix
     * @return List of VectorizedItem with VectorizedItem having the item id, key, and components of each element
     */
    private static List<VectorizedItem> createVectorizedItems(){
        BiDirectionalMap<Integer, String> itemKeysAndIds = ItemFetcher.getAllItemKeysandIDs();
        SparseMatrix matrix = getProcessedRecipeMatrix();
        int itemCount = matrix.getRowCount();

        double[][] reduced = MathUtils.randomizedTruncatedSVD(matrix, Config.VECTOR_DIMENSIONS.get());
        List<VectorizedItem> items = new ArrayList<>();
        // Rows of the reduced matrix are indexed by item id. Id 0, ids without a key and special
        // items get no vector.
        for (int itemId = 1; itemId < itemCount; itemId++) {
            String itemKey = itemKeysAndIds.getValue(itemId);
            if (itemKey == null || SpecialIngredientsRegistry.isSpecial(itemKey)) continue;
            items.add(new VectorizedItem(itemId, itemKey, reduced[itemId]));
        }
        return items;
    }

    /**
     * Loads cached vectorized items if algorithm version, item count, vector dimensions, process times, uncraft factor and recipe hash match; otherwise recalculates and saves the items.
     * @param filePath The path to the vectorized items JSON.
     * @return The vectorized items.
     */
    public static List<VectorizedItem> loadOrCreateVectorizedItems(Path filePath) {
        // The in-memory items take precedence over the file. The file takes precedence over
        // recomputing, and a recompute rewrites the file.
        if(vectorizedItems != null) return vectorizedItems;
        if(loadVectorizedItemsFromJSON(filePath)) {
            System.out.println("Loaded vectorized items from " + filePath);
            return vectorizedItems;
        }
        getVectorizedItems();
        outputVectorizedItemsAsJSON(filePath);
        return vectorizedItems;
    }

    public static boolean loadVectorizedItemsFromJSON(Path filePath) {
        if(!Files.exists(filePath)) return false;
        try (FileReader reader = new FileReader(filePath.toFile())) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // A file without a version is read as version 0, which never matches, so it is treated
            // as stale. Any other missing field throws and ends up in the catch, which also forces
            // a recompute.
            int version = root.get("algorithmVersion") == null ? 0 : root.get("algorithmVersion").getAsInt();
            if(version != ALGORITHM_VERSION
                || root.get("itemCount").getAsInt() != ItemFetcher.getAllItemKeysandIDs().size()
                || root.get("vectorDimensions").getAsInt() != Config.VECTOR_DIMENSIONS.get()
                || root.get("processTimes").getAsInt() != Config.PROCESS_TIMES.get()
                || root.get("uncraftFactor").getAsDouble() != Config.UNCRAFT_FACTOR.get()
                || root.get("recipeHash").getAsLong() != computeRecipeHash()){
                System.out.println("Vectorized item cache at " + filePath + " is stale; recomputing.");
                return false;
            }

            JsonArray jsonArray = root.getAsJsonArray("items");
            List<VectorizedItem> loaded = new ArrayList<>(jsonArray.size());
            for(JsonElement element : jsonArray){
                JsonObject itemJson = element.getAsJsonObject();
                int itemId = itemJson.get("id").getAsInt();
                String itemKey = itemJson.get("key").getAsString();
                JsonArray vectorJson = itemJson.getAsJsonArray("vector");
                double[] vector = new double[vectorJson.size()];
                for(int i = 0; i < vector.length; i++) {vector[i] = vectorJson.get(i).getAsDouble();}
                // Entries without a magnitude fall back to the three-argument constructor.
                JsonElement magnitudeJson = itemJson.get("magnitude");
                loaded.add(magnitudeJson != null ?
                    new VectorizedItem(itemId, itemKey, vector, magnitudeJson.getAsDouble()) : new VectorizedItem(itemId, itemKey, vector));
            }
            // The cache is only replaced after every entry has parsed, so a failed load leaves it
            // unchanged.
            vectorizedItems = loaded;
            return true;
        } catch (Exception e) {
            System.out.println("Failed to load vectorized items from " + filePath + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Outputs the vectorized items as a JSON file including cache metadata.
     * @param filePath The path to the vectorized items JSON.
     */
    public static void outputVectorizedItemsAsJSON(Path filePath) {
        List<VectorizedItem> items = getVectorizedItems();
        JsonArray itemsJson = new JsonArray();
        for(VectorizedItem item : items) {
            JsonObject itemJson = new JsonObject();
            itemJson.addProperty("id", item.getItemId());
            itemJson.addProperty("key", item.getItemKey());
            // Magnitude is always written, so files produced here never need the load-time
            // fallback.
            itemJson.addProperty("magnitude", item.getMagnitude());
            JsonArray vectorJson = new JsonArray();
            for(double value : item.getVector()) {vectorJson.add(value);}
            itemJson.add("vector", vectorJson);
            itemsJson.add(itemJson);
        }

        JsonObject root = new JsonObject();
        root.addProperty("algorithmVersion", ALGORITHM_VERSION);
        root.addProperty("itemCount", ItemFetcher.getAllItemKeysandIDs().size());
        root.addProperty("vectorDimensions", Config.VECTOR_DIMENSIONS.get());
        root.addProperty("processTimes", Config.PROCESS_TIMES.get());
        root.addProperty("uncraftFactor", Config.UNCRAFT_FACTOR.get());
        root.addProperty("recipeHash", computeRecipeHash());
        root.add("items", itemsJson);

        try (FileWriter writer = new FileWriter(filePath.toFile())) {
            new GsonBuilder().setPrettyPrinting().create().toJson(root, writer);
            System.out.println("Successfully outputted vectorized items to " + filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static long computeRecipeHash() {
        long checksum = 0;
        for(RecipeData recipe : RecipeFetcher.getAllRecipes()) {
            StringBuilder sb = new StringBuilder();
            sb.append(recipe.getId()).append('|').append(recipe.getType()).append('|');
            appendSorted(sb, recipe.getIngredients());
            sb.append('|');
            appendSorted(sb, recipe.getResults());
            // The hash is masked to its unsigned 32-bit value (-1 becomes 4294967295) before
            // adding. Because the sum is a plain addition, the result does not depend on recipe
            // order.
            checksum += sb.toString().hashCode() & 0xFFFFFFFFL;
        }
        return checksum;
    }

    private static void appendSorted(StringBuilder sb, Map<String, Double> map) {
        // Sorting the keys makes the string, and so the hash, independent of the map's iteration
        // order.
        for(Map.Entry<String, Double> entry : new TreeMap<>(map).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
        }
    }

    public static SparseMatrix getRawRecipeMatrix(){
        if(rawRecipeMatrix == null) rawRecipeMatrix = createRawRecipeMatrix();
        return rawRecipeMatrix;
    }

    public static SparseMatrix getProcessedRecipeMatrix() {
        if(processedRecipeMatrix == null) processedRecipeMatrix = createProcessedRecipeMatrix();
        return processedRecipeMatrix;
    }

    public static void outputRawRecipeMatrixAsCSV(Path filePath) {
        outputMatrixAsCSV(getRawRecipeMatrix(), "raw", filePath);
    }

    public static void outputProcessedRecipeMatrixAsCSV(Path filePath) {
        outputMatrixAsCSV(getProcessedRecipeMatrix(), "processed", filePath);
    }

    private static void outputMatrixAsCSV(SparseMatrix matrix, String label, Path filePath) {
        BiDirectionalMap<Integer, String> itemKeysAndIds = ItemFetcher.getAllItemKeysandIDs();
        try (FileWriter writer = new FileWriter(filePath.toFile())) {
            writer.append("Result/Ingredient");
            // Row and column 0 are included, and ids without a key are labelled "unknown".
            for(int ingredientId = 0; ingredientId < matrix.getColCount(); ingredientId++) {
                writer.append(",").append(itemName(itemKeysAndIds, ingredientId));
            }
            writer.append("\n");

            for(int resultId = 0; resultId < matrix.getRowCount(); resultId++) {
                writer.append(itemName(itemKeysAndIds, resultId));
                for (int ingredientId = 0; ingredientId < matrix.getColCount(); ingredientId++) {
                    writer.append(",").append(Double.toString(matrix.get(resultId, ingredientId)));
                }
                writer.append("\n");
            }
            System.out.println("Successfully outputted " + label + " recipe matrix to " + filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String itemName(BiDirectionalMap<Integer, String> itemKeysAndIds, int itemId) {
        String name = itemKeysAndIds.getValue(itemId);
        return name != null ? name : "unknown";
    }

    /**
     * Clearing the raw matrix does not clear the processed matrix or the vectors. Each of those
     * stays cached until it is cleared itself.
     */
    public static void clearRawRecipeMatrixCache() {
        rawRecipeMatrix = null;
    }

    public static void clearProcessedRecipeMatrixCache() {
        processedRecipeMatrix = null;
    }

    public static void clearVectorizedItemsCache() {
        vectorizedItems = null;
    }
}
