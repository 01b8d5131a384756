package net.pelronex.aiassembler.util.recipe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;

/**
 * Special processor for {@link SmithingTransformRecipe}.
 * <p>
 * Reads the {@code template}, {@code base}, and {@code addition}
 * ingredients via reflection and takes the result item from
 * {@code m_8043_(null)}.
 */
public final class SmithingRecipeProcessor {

    /**
     * Looked up once at class load; a field that cannot be found is logged and left null, and that
     * slot is then always skipped.
     */
    private static final Field TEMPLATE = field("template");
    private static final Field BASE     = field("base");
    private static final Field ADDITION = field("addition");

    private SmithingRecipeProcessor() {
    }

    /**
     * @param recipe the raw {@link Recipe}; only {@link SmithingTransformRecipe} is handled
     * @param type   the recipe-type id string (already resolved by {@link RecipeFetcher})
     * @return a populated {@link RecipeData}, or {@code null} if not a smithing transform or no usable ingredients
     */
    public static RecipeData process(Recipe<?> recipe, String type) {
        // Other recipe classes give null, so a mismatched registration drops the recipe instead of
        // failing.
        if (!(recipe instanceof SmithingTransformRecipe transform)) return null;

        List<Ingredient> ingredients = new ArrayList<>(3);
        addIfPresent(ingredients, TEMPLATE, transform);
        addIfPresent(ingredients, BASE,     transform);
        addIfPresent(ingredients, ADDITION, transform);

        ItemStack result = transform.m_8043_(null);

        // If all three slots were skipped, buildRecipeData returns null and the recipe is dropped.
        return RecipeFetcher.buildRecipeData(
                transform.m_6423_().toString(),
                type,
                ingredients,
                result);
    }

    private static void addIfPresent(List<Ingredient> out, Field field, Recipe<?> recipe) {
        if (field == null) return;
        try {
            Object val = field.get(recipe);
            // Values that are not an Ingredient, and those for which m_43947_ is true, add nothing
            // to the ingredients.
            if (val instanceof Ingredient ing && !ing.m_43947_()) {
                out.add(ing);
            }
        } catch (IllegalAccessException e) {
            /* ignored: the field was made accessible in field(), a failure just skips the ingredient */
        }
    }

    private static Field field(String name) {
        try {
            Field f = SmithingTransformRecipe.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException | SecurityException e) {
            System.err.println("SmithingRecipeProcessor: could not access field '" + name + "': " + e.getMessage());
            return null;
        }
    }
}
