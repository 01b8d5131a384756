// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeType (stubs/minecraft).
package net.minecraft.world.item.crafting;

/**
 * Only the crafting and smithing types exist here.
 */
public class RecipeType<T extends Recipe<?>> {
    public static final RecipeType<Recipe<?>> f_44107_ = new RecipeType<>("crafting");
    public static final RecipeType<Recipe<?>> f_44113_ = new RecipeType<>("smithing");

    private final String name;

    private RecipeType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
