package net.pelronex.aiassembler.util.recipe;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registry of custom {@link SpecialRecipeProcessor}s keyed by recipe-type id.
 * <p>
 * Register a {@link SpecialRecipeProcessor} here for any type that
 * {@link RecipeFetcher} should handle differently. Recipes whose type has no
 * entry fall back to the default processing path. Smithing is registered by default.
 */
public final class SpecialRecipeRegistry {

    private static final Map<ResourceLocation, SpecialRecipeProcessor> PROCESSORS = new HashMap<>();

    static {
        // Runs on first use of this class, so the smithing processor is present before any lookup.
        registerDefaults();
    }

    private SpecialRecipeRegistry() {
    }

    public static void register(ResourceLocation recipeTypeId, SpecialRecipeProcessor processor) {
        // Replaces any processor already registered for the type, including the default smithing
        // one.
        PROCESSORS.put(recipeTypeId, processor);
    }

    @Nullable
    public static SpecialRecipeProcessor get(@Nullable ResourceLocation recipeTypeId) {
        // A null id never matches, so recipes whose type has no registry key always use default
        // processing.
        return recipeTypeId == null ? null : PROCESSORS.get(recipeTypeId);
    }

    public static boolean has(@Nullable ResourceLocation recipeTypeId) {
        return recipeTypeId != null && PROCESSORS.containsKey(recipeTypeId);
    }

    private static void registerDefaults() {
        register(typeId(RecipeType.f_44113_), SmithingRecipeProcessor::process);
    }

    private static ResourceLocation typeId(RecipeType<?> type) {
        return ForgeRegistries.RECIPE_TYPES.getKey(type);
    }
}
