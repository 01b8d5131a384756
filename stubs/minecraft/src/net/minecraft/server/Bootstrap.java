// Stand-in for Minecraft's net.minecraft.server.Bootstrap (stubs/minecraft): registers the stand-in's vanilla items and
// their names from minecraft/vanilla.json, and builds its vanilla recipes.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraftforge.registries.ForgeRegistries;

public final class Bootstrap {
    private static JsonObject data;

    private Bootstrap() {}

    /** Registers the vanilla items once, after air. */
    public static synchronized void bootStrap() {
        // Returns at once after the first call, as the game's bootStrap does, but the items come
        // from a bundled JSON file, not the game's own code.
        if (data != null) return;
        try (InputStream in = Bootstrap.class.getResourceAsStream("/minecraft/vanilla.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the stand-in's vanilla data", e);
        }
        // Puts translations straight into the language table; the game loads them from lang files.
        data.getAsJsonObject("names").entrySet().forEach(e -> Language.getInstance().put(e.getKey(), e.getValue().getAsString()));
        for (JsonElement element : data.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            String id = item.get("id").getAsString();
            ForgeRegistries.ITEMS.register(new ResourceLocation(id),
                    new Item(new Item.Properties().m_41487_(item.get("maxStackSize").getAsInt())));
            Language.getInstance().put("item.minecraft." + id, item.get("name").getAsString());
        }
    }

    /** The vanilla recipes, as the server's RecipeManager loads them. */
    public static List<Recipe<?>> vanillaRecipes() {
        // Builds the recipes afresh from the same JSON on each call; the game reads recipes from
        // data packs, and its Bootstrap has no such method.
        bootStrap();
        List<Recipe<?>> recipes = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("recipes")) {
            JsonObject recipe = element.getAsJsonObject();
            ResourceLocation id = new ResourceLocation(recipe.get("id").getAsString());
            ItemStack result = new ItemStack(item(recipe.get("result").getAsString()), recipe.get("count").getAsInt());
            switch (recipe.get("type").getAsString()) {
                case "shaped" -> {
                    NonNullList<Ingredient> cells = NonNullList.create();
                    JsonObject key = recipe.getAsJsonObject("key");
                    for (JsonElement row : recipe.getAsJsonArray("pattern")) {
                        for (char c : row.getAsString().toCharArray()) {
                            cells.add(c == ' ' ? Ingredient.EMPTY : ingredient(key.get(String.valueOf(c)).getAsString()));
                        }
                    }
                    recipes.add(new ShapedRecipe(id, cells, result));
                }
                case "shapeless" -> {
                    NonNullList<Ingredient> ingredients = NonNullList.create();
                    for (JsonElement ingredient : recipe.getAsJsonArray("ingredients")) {
                        ingredients.add(ingredient(ingredient.getAsString()));
                    }
                    recipes.add(new ShapelessRecipe(id, ingredients, result));
                }
                case "smithing_transform" -> recipes.add(new SmithingTransformRecipe(id,
                        ingredient(recipe.get("template").getAsString()), ingredient(recipe.get("base").getAsString()),
                        ingredient(recipe.get("addition").getAsString()), result));
                default -> throw new IllegalStateException("Unknown recipe type in " + id);
            }
        }
        return recipes;
    }

    /** An item id, or "#tag" for every item of a tag. */
    private static Ingredient ingredient(String name) {
        if (!name.startsWith("#")) return Ingredient.of(new ItemStack(item(name)));
        JsonArray members = data.getAsJsonObject("tags").getAsJsonArray(name.substring(1));
        ItemStack[] stacks = new ItemStack[members.size()];
        for (int i = 0; i < stacks.length; i++) stacks[i] = new ItemStack(item(members.get(i).getAsString()));
        return Ingredient.of(stacks);
    }

    private static Item item(String id) {
        ResourceLocation key = new ResourceLocation(id);
        if (!ForgeRegistries.ITEMS.containsKey(key)) throw new IllegalStateException("Unknown item " + id);
        return ForgeRegistries.ITEMS.getValue(key);
    }
}
