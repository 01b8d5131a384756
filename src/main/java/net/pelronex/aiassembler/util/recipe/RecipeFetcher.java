package net.pelronex.aiassembler.util.recipe;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Turns every recipe on the current server into RecipeData and caches the list until clearCache.
 */
public class RecipeFetcher {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static List<RecipeData> allRecipes = null;

    private RecipeFetcher() {
    }

    private static RecipeManager recipeManager() {
        // Needs a running server, since the manager is taken from the current server instance.
        return ServerLifecycleHooks.getCurrentServer().m_129894_();
    }

    /**
     * Lazy and unsynchronized; the returned list is the mutable cache itself, so changes made by
     * callers persist.
     */
    public static List<RecipeData> getAllRecipes() {
        if (allRecipes == null) {
            allRecipes = fetch();
        }
        return allRecipes;
    }

    private static List<RecipeData> fetch() {
        Collection<Recipe<?>> recipes = recipeManager().m_44051_();
        List<RecipeData> recipeDataList = new ArrayList<>();

        for (Recipe<?> recipe : recipes) {
            // Get the recipe type
            ResourceLocation typeId = ForgeRegistries.RECIPE_TYPES.getKey(recipe.m_6671_());
            // Only the output string becomes "unknown"; the lookup below still gets the null id,
            // which never matches, so such recipes take the default path.
            String type = (typeId != null) ? typeId.toString() : "unknown";

            // Process based on recipe type
            RecipeData recipeData = null;
            // A failing recipe is logged and skipped so that one bad entry cannot abort the whole
            // pass.
            try {
                // Check if there's a special processor registered for this recipe type
                SpecialRecipeProcessor special = SpecialRecipeRegistry.get(typeId);
                if (special != null) {
                    recipeData = special.process(recipe, type); // Uses the special processor
                } else {
                    recipeData = processDefaultRecipeData(recipe, type); // Falls back to default processing
                }
            } catch (Exception e) {
                System.err.println("Error processing recipe " + recipe.m_6423_() + " of type " + type + ": " + e.getMessage());
            }

            // Processors and buildRecipeData return null when nothing usable was found; those
            // recipes are dropped.
            if (recipeData != null) {
                recipeDataList.add(recipeData);
            }
        }

        // Merge hand-coded recipes that were registered via ExtraRecipeRegistry
        // after the RecipeManager pass.
        recipeDataList.addAll(ExtraRecipeRegistry.getAll());

        return recipeDataList;
    }

    public static void printRecipes() {
        Collection<Recipe<?>> recipes = recipeManager().m_44051_();
        for (Recipe<?> recipe : recipes) {
            ResourceLocation recipeId = recipe.m_6423_();
            RecipeType<?> type = recipe.m_6671_();
            System.out.println("Recipe ID: " + recipeId + ", Type: " + type);
        }
    }

    /**
     * Formats all the RecipeData objects into a JSON file.
     * <p>
     * Output format:
     * [
     * {"id": "recipe_id", "type": "recipe_type", "ingredients": [{"id": "item1", "count": count}, ...], "results": [{"id": "item1", "count": count}, ...]}
     * ]
     * </p>
     *
     * @param outputPath The file path to save the JSON data.
     */
    public static void outputJSON(Path outputPath) {
        List<RecipeData> recipes = getAllRecipes();
        JsonArray masterArray = new JsonArray();

        // Use the toJson method in the RecipeData class
        for (RecipeData recipeData : recipes) {
            masterArray.add(recipeData.toJson());
        }

        // Overwrites any existing file; I/O errors are printed, not thrown.
        try (FileWriter writer = new FileWriter(outputPath.toFile())) {
            GSON.toJson(masterArray, writer);
            System.out.println("Successfully dumped recipes to " + outputPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Default conversion of a recipe into a {@link RecipeData}.
     * Used for any recipe type that does NOT have a {@link SpecialRecipeRegistry}
     * entry.
     */
    public static RecipeData processDefaultRecipeData(Recipe<?> recipe, String type) {
        // Any exception thrown here reaches fetch, which logs it and skips the recipe.
        return buildRecipeData(recipe.m_6423_().toString(), type, recipe.m_7527_(), recipe.m_8043_(null));
    }

    /**
     * Utility to aggregate a list of ingredient alternatives (alternatives of one
     * ingredient divide the count between them) plus a result {@link ItemStack} into
     * a single {@link RecipeData}. Returns {@code null} if there are no usable
     * ingredients or no usable result.
     */
    public static RecipeData buildRecipeData(String id,
                                             String type,
                                             Iterable<Ingredient> ingredientList,
                                             ItemStack resultStack) {
        // Keyed by item key, so an item accepted by several slots has its amounts summed.
        Map<String, Double> ingredients = new HashMap<>();

        for (Ingredient ingredient : ingredientList) {
            ItemStack[] itemStacks = ingredient.m_43908_();

            Map<String, Double> ingredientDataMap = new HashMap<>();
            // Starts at the number of alternatives and drops those without a registry key, so only
            // keyed items share the slot's count.
            int entryCount = itemStacks.length;
            for (ItemStack itemStack : itemStacks) {
                ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_());
                if (itemId == null) {
                    entryCount--;
                } else {
                    ingredientDataMap.put(itemId.toString(), (double) itemStack.m_41613_());
                }
            }

            if (entryCount > 0) {
                // Alternatives split the slot evenly, e.g. three alternatives of count 1 give 1/3
                // each. The put only replaces values of existing keys, which is allowed while
                // iterating.
                if (entryCount > 1) {
                    for (Map.Entry<String, Double> entry : ingredientDataMap.entrySet()) {
                        ingredientDataMap.put(entry.getKey(), entry.getValue() / entryCount);
                    }
                }
                for (Map.Entry<String, Double> entry : ingredientDataMap.entrySet()) {
                    // Sums across slots, e.g. two slots that each accept only the same item give
                    // that item 2.0.
                    ingredients.merge(entry.getKey(), entry.getValue(), Double::sum);
                }
            }
        }

        // An empty ingredient list, or one where every alternative lacked a key, gives null.
        if (ingredients.isEmpty()) return null;
        if (resultStack == null || resultStack.m_41619_()) return null;

        ResourceLocation resultItemId = ForgeRegistries.ITEMS.getKey(resultStack.m_41720_());
        // A result without a registry key is kept under "unknown", whereas ingredients without a
        // key are dropped.
        String resultItemName = (resultItemId != null) ? resultItemId.toString() : "unknown";
        // Immutable single-entry map; the count becomes a double, e.g. 4 becomes 4.0.
        Map<String, Double> result = Map.of(resultItemName, (double) resultStack.m_41613_());

        return new RecipeData(id, type, ingredients, result);
    }

    public static void clearCache() {
        allRecipes = null;
    }
}
