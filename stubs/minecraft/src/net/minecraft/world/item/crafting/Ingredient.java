// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient (stubs/minecraft): the stacks one slot accepts.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/**
 * Keeps the accepted stacks as given, with no tag-based values.
 */
public class Ingredient {
    public static final Ingredient EMPTY = new Ingredient(new ItemStack[0]);

    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient of(ItemStack... stacks) {
        return stacks.length == 0 ? EMPTY : new Ingredient(stacks.clone());
    }

    public ItemStack[] m_43908_() {
        return items;
    }

    public boolean m_43947_() {
        return items.length == 0;
    }
}
