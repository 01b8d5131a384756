package net.pelronex.aiassembler.util.recipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registry for <em>hand-coded</em> {@link RecipeData} entries that are
 * merged into the output of {@link RecipeFetcher} in addition to the recipes
 * discovered through Minecraft's {@link net.minecraft.world.item.crafting.RecipeManager}.
 */
public final class ExtraRecipeRegistry {

    /**
     * Entries are only ever appended, never removed or de-duplicated, so registering the same
     * recipe twice yields two entries in fetched output.
     */
    private static final List<RecipeData> EXTRA_RECIPES = new ArrayList<>();

    private ExtraRecipeRegistry() {}

    public static void register(RecipeData recipe) {
        EXTRA_RECIPES.add(recipe);
    }

    public static List<RecipeData> getAll() {
        // Read-only view of the live list, not a copy; RecipeFetcher copies it when fetching, so
        // later registrations appear only after RecipeFetcher.clearCache.
        return Collections.unmodifiableList(EXTRA_RECIPES);
    }
}
