package net.pelronex.aiassembler.util.recipe;

import net.minecraft.world.item.crafting.Recipe;

/**
 * Strategy used by {@link RecipeFetcher} to convert a {@link Recipe} into a
 * {@link RecipeData} when the recipe type needs custom handling instead of
 * the default {@code m_8043_(null) + m_7527_()} conversion.
 */
@FunctionalInterface
public interface SpecialRecipeProcessor {
    /**
     * May return null to drop the recipe; RecipeFetcher catches and logs thrown exceptions, then
     * skips that recipe.
     */
    RecipeData process(Recipe<?> recipe, String type);
}
