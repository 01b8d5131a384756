/*
 * Holds one recipe as an id, a type string, and ingredient and result maps from item key to
 * amount. toJson turns it into the object format that RecipeFetcher.outputJSON writes. The
 * constructor stores the maps as passed, and the getters hand back those same maps, so any change
 * a caller makes to them also shows in toJson.
 */
package net.pelronex.aiassembler.util.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class RecipeData {
    private String id;
    private String type;
    /**
     * Amounts are doubles because buildRecipeData splits a slot's count across its alternatives.
     * For example, a count-1 slot with two alternative items gives 0.5 to each.
     */
    private Map<String, Double> ingredients;
    private Map<String, Double> results;

    public RecipeData(String id, String type, Map<String,Double> ingredients, Map<String,Double> results) {
        this.id = id;
        this.type = type;
        this.ingredients = ingredients;
        this.results = results;
    }

    public String getId() {
        return this.id;
    }

    public String getType() {
        return this.type;
    }

    public Map<String,Double> getIngredients() {
        return this.ingredients;
    }

    public Map<String,Double> getResults() {
        return this.results;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("type", type);

        JsonArray ingredientsJson = new JsonArray();
        // Both maps must be non-null here, and an empty map yields an empty JSON array.
        for (var entry : ingredients.entrySet()) {
            JsonObject ingredientJson = new JsonObject();
            ingredientJson.addProperty("id", entry.getKey());
            // Split counts are written as fractional numbers, such as 0.5.
            ingredientJson.addProperty("count", entry.getValue());
            ingredientsJson.add(ingredientJson);
        }

        JsonArray resultsJson = new JsonArray();
        for (var entry : results.entrySet()) {
            JsonObject resultJson = new JsonObject();
            resultJson.addProperty("id", entry.getKey());
            resultJson.addProperty("count", entry.getValue());
            resultsJson.add(resultJson);
        }

        json.add("ingredients", ingredientsJson);
        json.add("results", resultsJson);

        return json;
    }
}
