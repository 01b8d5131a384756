package net.pelronex.aiassembler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;

import ollama.OllamaStandIn;

import net.minecraft.client.main.Main;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.pelronex.aiassembler.block.entity.AIAssemblerBlockEntity;
import net.pelronex.aiassembler.config.Config;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Starts the stand-in game once for the test run, as the README's start command does, and hands
 * out a new world for each test that plays in one.
 */
public final class TestGame {
    private static final PrintStream QUIET = new PrintStream(OutputStream.nullOutputStream());

    private static HttpServer ollama;

    private TestGame() {}

    /** Starts the Ollama stand-in on a free port, once, and points the config at it. */
    public static synchronized int ollama() {
        get();
        try {
            if (ollama == null) ollama = OllamaStandIn.start(0, Set.of("llama3.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Config.OLLAMA_PORT.set(ollama.getAddress().getPort());
        return ollama.getAddress().getPort();
    }

    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> T blockEntity(Main game, BlockPos pos) {
        return (T) game.getServer().m_129783_().m_7702_(pos);
    }

    /** A mouse click at a point of the open screen's panel. */
    public static String mouse(int x, int y) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Minecraft.m_91087_().screen;
        return "mouse " + (screen.getGuiLeft() + x) + " " + (screen.getGuiTop() + y);
    }

    public static Main get() {
        return Main.boot(QUIET);
    }

    /** A new server with an empty world and an empty inventory. */
    public static Main newWorld() {
        Main game = get();
        game.startServer(new CompoundTag(), QUIET);
        return game;
    }

    /** Places an AI Assembler at 0 64 2 from the player's inventory and returns its block entity. */
    public static AIAssemblerBlockEntity placeAssembler(Main game) {
        game.perform("give ai_assembler:ai_assembler");
        game.perform("place ai_assembler:ai_assembler 0 64 2");
        return blockEntity(game, new BlockPos(0, 64, 2));
    }

    /** A crafting grid: the given stacks in its first cells, the rest empty. */
    public static ItemStack[] grid(ItemStack... first) {
        ItemStack[] grid = new ItemStack[9];
        java.util.Arrays.fill(grid, ItemStack.f_41583_);
        System.arraycopy(first, 0, grid, 0, first.length);
        return grid;
    }

    /** A stack of a vanilla item. */
    public static ItemStack stack(String path, int count) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(path)), count);
    }
}
