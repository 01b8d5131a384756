// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapedRecipe (stubs/minecraft): its grid cells in row order.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps no grid width or height, unlike the game's, so the cell list alone does not give the
 * shape.
 */
public class ShapedRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final NonNullList<Ingredient> cells;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, NonNullList<Ingredient> cells, ItemStack result) {
        this.id = id;
        this.cells = cells;
        this.result = result;
    }

    @Override public ResourceLocation m_6423_() { return id; }

    @Override public RecipeType<?> m_6671_() { return RecipeType.f_44107_; }

    @Override public ItemStack m_8043_(RegistryAccess registryAccess) { return result; }

    @Override public NonNullList<Ingredient> m_7527_() { return cells; }
}
