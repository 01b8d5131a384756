/*
 * Builds and caches a two-way map between integer ids and item keys for every item in the Forge
 * item registry, then adds each special ingredient from SpecialIngredientsRegistry at ids just
 * past the highest item id. The map is built on the first call to getAllItemKeysandIDs and stays
 * cached; getIdSpaceSize and outputJSON both read that one cache. Special ingredients registered
 * after the cache is built only appear once clearCache is called.
 */
package net.pelronex.aiassembler.util.recipe;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;

import net.pelronex.aiassembler.util.BiDirectionalMap;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemFetcher {
    private static BiDirectionalMap<Integer, String> itemKeysAndIds = null;

    private ItemFetcher() {
    }

    public static BiDirectionalMap<Integer, String> getAllItemKeysandIDs() {
        if(itemKeysAndIds == null) {
            itemKeysAndIds = fetch();
        }
        return itemKeysAndIds;
    }

    /**
     * Size of the id space covering all items and virtual items: the highest id plus one.
     */
    public static int getIdSpaceSize() {
        // Example: items at ids 0..999 and two specials at 1000 and 1001 give a max of 1001 and a
        // size of 1002; an empty map gives -1 + 1 = 0.
        return getAllItemKeysandIDs().getForwardMap().keySet()
                .stream()
                .mapToInt(Integer::intValue)
                .max()
                .orElse(-1) + 1;
    }

    // Fetch all items from the registry and their ids
    private static BiDirectionalMap<Integer, String> fetch() {
        BiDirectionalMap<Integer, String> uniqueItems = new BiDirectionalMap<>();
        Collection<Item> allItems = ForgeRegistries.ITEMS.getValues();

        for (Item item : allItems) {
            Integer itemId = Item.m_41393_(item);
            String itemKey = ForgeRegistries.ITEMS.getKey(item).toString();

            uniqueItems.put(itemId, itemKey);
        }

        // Append registered special ingredients (synthetic ids above the vanilla item id space)
        int maxItemId = uniqueItems.getForwardMap().keySet().stream().mapToInt(Integer::intValue).max().orElse(0);
        // Numbering starts one past the highest item id, or at 1 when there are no items, because
        // of orElse(0).
        int syntheticId = maxItemId + 1;
        // getAll returns a Set.copyOf snapshot, whose iteration order is unspecified, so
        // registration order does not fix which synthetic id a special ingredient gets.
        for (String specialIngredient : SpecialIngredientsRegistry.getAll()) {
            uniqueItems.put(syntheticId, specialIngredient);
            syntheticId++;
        }

        return uniqueItems;
    }

    /**
     * Formats all item IDs as a JSON file.
     */
    public static void outputJSON(Path outputPath) {
        Map<Integer, String> itemKeysAndIds = getAllItemKeysandIDs().getForwardMap();

        JsonArray jsonArray = new JsonArray();
        for (var entry : itemKeysAndIds.entrySet()) {
            JsonObject itemJson = new JsonObject();
            itemJson.addProperty("id", entry.getKey());
            itemJson.addProperty("key", entry.getValue());
            jsonArray.add(itemJson);
        }

        // An IOException is only printed, and the method returns normally whether or not the file
        // was written.
        try (FileWriter writer = new FileWriter(outputPath.toFile())) {
            new GsonBuilder().setPrettyPrinting().create().toJson(jsonArray, writer);
            System.out.println("Successfully dumped item IDs to " + outputPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The next getAllItemKeysandIDs call rebuilds the map from the registries, which picks up
     * newly registered special ingredients.
     */
    public static void clearCache() {
        itemKeysAndIds = null;
    }
}
