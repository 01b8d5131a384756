// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapelessRecipe (stubs/minecraft).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only id, ingredients and result, without the game's group, category and matching.
 */
public class ShapelessRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapelessRecipe(ResourceLocation id, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override public ResourceLocation m_6423_() { return id; }

    @Override public RecipeType<?> m_6671_() { return RecipeType.f_44107_; }

    @Override public ItemStack m_8043_(RegistryAccess registryAccess) { return result; }

    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }
}
