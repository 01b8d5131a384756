// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager (stubs/minecraft): the server's loaded recipes.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.List;

public class RecipeManager {
    private final List<Recipe<?>> recipes;

    public RecipeManager(Collection<Recipe<?>> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    public Collection<Recipe<?>> m_44051_() {
        return recipes;
    }
}
