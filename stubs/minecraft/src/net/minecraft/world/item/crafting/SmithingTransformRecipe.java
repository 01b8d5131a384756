// Stand-in for Minecraft's net.minecraft.world.item.crafting.SmithingTransformRecipe (stubs/minecraft): like the game's,
// it keeps its three ingredients in private fields and lists none through getIngredients.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Has no public template, base or addition tests, unlike the game's, so its three ingredients
 * cannot be read from outside.
 */
public class SmithingTransformRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final Ingredient template;
    private final Ingredient base;
    private final Ingredient addition;
    private final ItemStack result;

    public SmithingTransformRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.id = id;
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    @Override public ResourceLocation m_6423_() { return id; }

    @Override public RecipeType<?> m_6671_() { return RecipeType.f_44113_; }

    @Override public ItemStack m_8043_(RegistryAccess registryAccess) { return result; }
}
