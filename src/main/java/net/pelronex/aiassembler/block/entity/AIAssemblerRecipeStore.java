package net.pelronex.aiassembler.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide storage for memorized crafting recipes, one list per saved AI Assembler recipe set.
 *
 * <p>Recipe sets are identified by a stable {@link UUID} so they survive block relocation and
 * block-item round-trips. All recipes are persisted in a single {@link SavedData} entry within the
 * overworld's data storage, which covers every dimension server-wide.</p>
 */
public class AIAssemblerRecipeStore extends SavedData {

    /**
     * Every RecipesId held by blocks and items points into this entry; renaming it starts an empty
     * store and leaves those ids pointing at nothing.
     */
    private static final String DATA_NAME = "ai_assembler_recipes";

    private final Map<UUID, List<MemorizedRecipe>> recipesById = new HashMap<>();

    /** Loads (or lazily creates) the store for the given server. */
    public static AIAssemblerRecipeStore get(MinecraftServer server) {
        // Always resolved through m_129783_, so blocks in every dimension share one instance.
        return server.m_129783_().m_8895_().m_164861_(
                AIAssemblerRecipeStore::load, AIAssemblerRecipeStore::new, DATA_NAME);
    }

    /** Returns an unmodifiable view of the recipes memorized under the given id, empty if none. */
    public List<MemorizedRecipe> getRecipes(UUID id) {
        List<MemorizedRecipe> list = recipesById.get(id);
        // The view is live: later adds and removes show through it, but callers cannot modify the
        // list through it.
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    }

    /** Appends a recipe to the set identified by {@code id}, creating the set if needed. */
    public void addRecipe(UUID id, MemorizedRecipe recipe) {
        recipesById.computeIfAbsent(id, key -> new ArrayList<>()).add(recipe);
        m_77762_();
    }

    /** Removes a recipe by its index in the visible list; out-of-range indices are ignored. */
    public void removeRecipe(UUID id, int index) {
        List<MemorizedRecipe> list = recipesById.get(id);
        if (list != null && index >= 0 && index < list.size()) {
            list.remove(index);
            m_77762_();
        }
    }

    /** Replaces the entire set under {@code id}, used for migrating legacy recipes. */
    public void putRecipes(UUID id, List<MemorizedRecipe> recipes) {
        // The list is copied, so the caller may reuse or clear its own list without affecting the
        // store.
        recipesById.put(id, new ArrayList<>(recipes));
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entries = new ListTag();
        for (Map.Entry<UUID, List<MemorizedRecipe>> entry : recipesById.entrySet()) {
            // Empty sets are dropped on save, so an id whose recipes were all removed reads back
            // as absent. getRecipes returns an empty list in both cases.
            if (entry.getValue().isEmpty()) {
                continue;
            }
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128362_("Id", entry.getKey());
            ListTag recipeList = new ListTag();
            for (MemorizedRecipe recipe : entry.getValue()) {
                recipeList.add(recipe.save());
            }
            entryTag.m_128365_("Recipes", recipeList);
            entries.add(entryTag);
        }
        tag.m_128365_("Blocks", entries);
        return tag;
    }

    /** Deserializes a store from saved NBT. */
    public static AIAssemblerRecipeStore load(CompoundTag tag) {
        AIAssemblerRecipeStore store = new AIAssemblerRecipeStore();
        ListTag entries = tag.m_128437_("Blocks", 10);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entryTag = entries.m_128728_(i);
            // If one id appears twice, the later entry replaces the earlier one.
            UUID id = entryTag.m_128342_("Id");
            ListTag recipeList = entryTag.m_128437_("Recipes", 10);
            List<MemorizedRecipe> recipes = new ArrayList<>(recipeList.size());
            for (int j = 0; j < recipeList.size(); j++) {
                recipes.add(MemorizedRecipe.load(recipeList.m_128728_(j)));
            }
            store.recipesById.put(id, recipes);
        }
        return store;
    }
}
