package net.pelronex.aiassembler;

import java.io.OutputStream;
import java.io.PrintStream;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;

/**
 * Starts the stand-in game once for the test run, as the README's start command does, and hands
 * out a new world for each test that plays in one.
 */
public final class TestGame {
    private static final PrintStream QUIET = new PrintStream(OutputStream.nullOutputStream());

    private TestGame() {}

    public static Main get() {
        return Main.boot(QUIET);
    }

    /** A new server with an empty world and an empty inventory. */
    public static Main newWorld() {
        Main game = get();
        game.startServer(new CompoundTag(), QUIET);
        return game;
    }
}
