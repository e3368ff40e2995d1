// Stand-in for Minecraft's MinecraftServer, reduced to its task queue: tasks that other threads hand in with
// execute run on the server thread, in order, when that thread runs its tasks.
package net.minecraft.server;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MinecraftServer implements Executor {
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Called on the server thread: runs the tasks handed in, as they come, until the given time has passed. */
    public void runTasks(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        for (Runnable task; (task = tasks.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) task.run();
    }
}
