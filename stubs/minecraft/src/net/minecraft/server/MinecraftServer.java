// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (stubs/minecraft): one overworld, the recipes, and a
// task queue that the game loop runs (execute may be called from any thread).
package net.minecraft.server;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer implements Executor {
    private final ServerLevel overworld;
    private final RecipeManager recipeManager;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(RecipeManager recipeManager, Map<String, CompoundTag> savedData) {
        this.recipeManager = recipeManager;
        this.overworld = new ServerLevel(this, new DimensionDataStorage(savedData));
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public RecipeManager m_129894_() {
        return recipeManager;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, including any they queue; returns how many ran. */
    public int runAllTasks() {
        int ran = 0;
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
            ran++;
        }
        return ran;
    }
}
