/*
 * Opens an AI Assembler's menu for a player holding 640 sticks and drives click calls on the
 * server-side menu directly, to check that shift-clicks fill the nine grid cells but leave the
 * output slot alone, and that the output slot can be emptied by a shift-click but not filled by a
 * swap.
 */
package net.pelronex.aiassembler.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.pelronex.aiassembler.TestGame;
import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

class AIAssemblerMenuTest {

    @Test
    void quickMoveFillsTheGridButNeverTheOutputSlot() {
        Main game = TestGame.newWorld();
        AIAssemblerBlockEntity assembler = TestGame.placeAssembler(game);
        game.perform("give minecraft:stick 640");
        game.perform("use 0 64 2");
        ServerPlayer player = game.getPlayer();
        AIAssemblerMenu menu = (AIAssemblerMenu) player.f_36096_;

        // Menu slots 37 to 45 each feed one stack into the grid, leaving 64 sticks per cell.
        for (int slot = 37; slot <= 45; slot++) menu.m_150399_(slot, 0, ClickType.QUICK_MOVE, player);
        for (int i = 0; i < 9; i++) assertEquals(64, assembler.getInputItems().getStackInSlot(i).m_41613_());
        // With the grid full, these calls on slots 10 and 9 return the empty stack and nothing
        // lands in the output.
        assertEquals(ItemStack.f_41583_, menu.m_7648_(player, 10));
        assertTrue(assembler.getOutputItems().getStackInSlot(0).m_41619_());
        assertEquals(ItemStack.f_41583_, menu.m_7648_(player, 9));

        ItemStack torch = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("torch")), 5);
        assertFalse(menu.m_38853_(9).m_5857_(torch));
        assembler.getOutputItems().setStackInSlot(0, torch);
        // A swap with hotbar slot 0 leaves the five torches in place.
        menu.m_150399_(9, 0, ClickType.SWAP, player);
        assertEquals(torch, assembler.getOutputItems().getStackInSlot(0));
        // A shift-click on slot 9 moves them to inventory index 8.
        menu.m_150399_(9, 0, ClickType.QUICK_MOVE, player);
        assertTrue(assembler.getOutputItems().getStackInSlot(0).m_41619_());
        assertEquals(5, player.m_150109_().getItem(8).m_41613_());
        assertEquals(ItemStack.f_41583_, menu.m_7648_(player, 9));
    }
}
