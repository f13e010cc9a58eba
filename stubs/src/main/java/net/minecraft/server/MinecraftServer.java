// Stand-in for net.minecraft.server.MinecraftServer (Minecraft): a minimal server with one overworld, its players, a tick counter and a task queue run after each tick.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;

    public MinecraftServer() {
        this.overworld = new ServerLevel(this);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** Queued; runs after the current tick (or when the host calls runAllTasks after an action). */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** One server tick: the level ticks, then queued tasks run. */
    public void tickServer() {
        tickCount++;
        overworld.tick();
        runAllTasks();
    }
}
