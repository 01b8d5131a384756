// Stand-in for Minecraft's net.minecraft.util.thread.BlockableEventLoop (stubs/minecraft): a task queue that any thread
// may add to and the game loop runs.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop implements Executor {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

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

    protected void dropAllTasks() {
        tasks.clear();
    }
}
