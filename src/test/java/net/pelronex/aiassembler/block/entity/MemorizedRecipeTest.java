/*
 * Checks MemorizedRecipe's cell-by-cell grid match and its NBT round trip, booting the game once
 * first so the registry lookups in TestGame.stack resolve.
 */
package net.pelronex.aiassembler.block.entity;

import static net.pelronex.aiassembler.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.TestGame;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

class MemorizedRecipeTest {

    @BeforeAll
    static void boot() {
        TestGame.get();
    }


    private static ItemStack[] grid(ItemStack... first) {
        return TestGame.grid(first);
    }

    @Test
    void matchesCellByCellIgnoringCounts() {
        // Recipe: coal in cell 0, an empty cell 1, a stick in cell 2, giving 4 torches.
        MemorizedRecipe recipe = new MemorizedRecipe(grid(stack("coal", 1), ItemStack.f_41583_, stack("stick", 1)), stack("torch", 4));
        // 64 coal and 2 sticks still match, since counts are ignored.
        assertTrue(recipe.matches(grid(stack("coal", 64), ItemStack.f_41583_, stack("stick", 2))));
        // An extra item in the empty cell, a missing item, a swapped item or an added tag entry
        // each breaks the match.
        assertFalse(recipe.matches(grid(stack("coal", 1), stack("stick", 1), stack("stick", 1))));
        assertFalse(recipe.matches(grid(stack("coal", 1))));
        assertFalse(recipe.matches(grid(stack("stick", 1), ItemStack.f_41583_, stack("stick", 1))));
        ItemStack named = stack("coal", 1);
        named.m_41784_().m_128359_("name", "x");
        assertFalse(recipe.matches(grid(named, ItemStack.f_41583_, stack("stick", 1))));
        // An array of eight null cells gives false instead of throwing.
        assertFalse(recipe.matches(new ItemStack[8]));
    }

    @Test
    void saveAndLoadSkipSlotsOutOfRange() {
        MemorizedRecipe recipe = new MemorizedRecipe(grid(stack("coal", 1), ItemStack.f_41583_, stack("stick", 1)), stack("torch", 4));
        CompoundTag saved = recipe.save();
        assertEquals(9, saved.m_128437_("Inputs", 10).size());
        MemorizedRecipe loaded = MemorizedRecipe.load(saved);
        assertTrue(loaded.matches(recipe.getInputs()));
        assertEquals(4, loaded.getOutput().m_41613_());

        ListTag inputs = saved.m_128437_("Inputs", 10);
        // Slot bytes 9 and -1 fall outside 0 to 8, so the coal and stick entries are skipped and
        // every loaded cell is empty.
        inputs.m_128728_(0).m_128344_("Slot", (byte) 9);
        inputs.m_128728_(2).m_128344_("Slot", (byte) -1);
        MemorizedRecipe shifted = MemorizedRecipe.load(saved);
        assertTrue(Arrays.stream(shifted.getInputs()).allMatch(ItemStack::m_41619_));
    }
}
