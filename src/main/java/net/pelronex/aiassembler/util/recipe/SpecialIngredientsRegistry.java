package net.pelronex.aiassembler.util.recipe;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Registry for "special" ingredients that are not regular registry items.
 * Items registered here get synthetic ids above the item id space in
 * {@link ItemFetcher}.
 * <p>
 * Register before {@link ItemFetcher#getAllItemKeysandIDs()} builds its cache,
 * or clear that cache afterwards.
 */
public final class SpecialIngredientsRegistry {

    /**
     * A set, so registering the same id twice keeps one entry and therefore one synthetic id.
     */
    private static final Set<String> SPECIAL_INGREDIENTS = new HashSet<>();

    private SpecialIngredientsRegistry() {
    }

    /** Registers the given item id as a special ingredient. */
    public static void register(ResourceLocation itemId) {
        // Stored as the id's string form, so both overloads and isSpecial refer to the same
        // entries.
        SPECIAL_INGREDIENTS.add(itemId.toString());
    }

    /** String overload for callers that already have the id string. */
    public static void register(String itemId) {
        SPECIAL_INGREDIENTS.add(itemId);
    }

    /** Returns {@code true} if {@code itemId} was registered as a special ingredient. */
    public static boolean isSpecial(String itemId) {
        return SPECIAL_INGREDIENTS.contains(itemId);
    }

    /** Returns a snapshot of every registered special ingredient. */
    public static Set<String> getAll() {
        // An immutable copy: later registrations do not show in it, and its iteration order is
        // unspecified.
        return Set.copyOf(SPECIAL_INGREDIENTS);
    }
}
