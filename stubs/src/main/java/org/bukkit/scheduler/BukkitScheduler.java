// Stands in for the Paper server API: main-thread tasks run when the caller ticks the server,
// async ones on a pool of other threads (a tick is 50 ms there). Folia's global-region and async
// schedulers, which Paper also carries, run on the same ticks and threads.
package org.bukkit.scheduler;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/**
 * A concrete class here, where the API's BukkitScheduler is an interface that the server
 * implements.
 */
public final class BukkitScheduler {
    private final Logger logger;
    private final List<BukkitTask> mainThreadTasks = new CopyOnWriteArrayList<>();
    private final List<BukkitTask> asyncTasks = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2, runnable -> {
        var thread = new Thread(runnable, "Async Scheduler Thread");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;

    public BukkitScheduler(Logger logger) { this.logger = logger; }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 0, 0); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, 0); }
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return sync(plugin, scheduled -> task.run(), delay, period); }
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return runTaskTimerAsynchronously(plugin, task, 0, 0); }
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) { return runTaskTimerAsynchronously(plugin, task, delay, 0); }
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return async(plugin, scheduled -> task.run(), delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }

    /** Folia's global-region scheduler: main-thread tasks, cancelled apart from the async ones. */
    public GlobalRegionScheduler getGlobalRegionScheduler() {
        // Paper gets this scheduler from the server, not from BukkitScheduler.
        return new GlobalRegionScheduler() {
            @Override public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task) { return sync(plugin, task, 0, 0); }
            // Paper rejects a delay below one tick here, where this stub raises it to one.
            @Override public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delay) { return sync(plugin, task, delay, 0); }
            @Override public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long delay, long period) {
                return sync(plugin, task, delay, period);
            }
            @Override public void cancelTasks(Plugin plugin) { cancel(mainThreadTasks, plugin); }
        };
    }

    /** Folia's async scheduler: tasks on the pool, cancelled apart from the main-thread ones. */
    public AsyncScheduler getAsyncScheduler() {
        return new AsyncScheduler() {
            @Override public ScheduledTask runNow(Plugin plugin, Consumer<ScheduledTask> task) { return async(plugin, task, 0, 0, TimeUnit.MILLISECONDS); }
            @Override public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delay, TimeUnit unit) {
                return async(plugin, task, delay, 0, unit);
            }
            // Paper rejects a period of zero or less, where here a zero period runs the task once.
            @Override public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long delay, long period, TimeUnit unit) {
                return async(plugin, task, delay, period, unit);
            }
            @Override public void cancelTasks(Plugin plugin) { cancel(asyncTasks, plugin); }
        };
    }

    public void cancelTasks(Plugin plugin) {
        cancel(mainThreadTasks, plugin);
        cancel(asyncTasks, plugin);
    }

    private static void cancel(List<BukkitTask> tasks, Plugin plugin) {
        tasks.stream().filter(task -> task.owner == plugin).forEach(BukkitTask::cancel);
    }

    /** One server tick: runs, on the calling thread, each main-thread task that is due. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : mainThreadTasks) {
            if (task.isCancelled() || task.nextTick > currentTick) continue;
            if (task.period > 0) task.nextTick = currentTick + task.period; else mainThreadTasks.remove(task);
            execute(task);
        }
        mainThreadTasks.removeIf(BukkitTask::isCancelled);
    }

    /**
     * Unlike the server, which throws for a task scheduled by a disabled plugin, this stub does
     * not check that the plugin is enabled.
     */
    private BukkitTask sync(Plugin plugin, Consumer<? super BukkitTask> body, long delay, long period) {
        var task = new BukkitTask(plugin, body, period);
        task.nextTick = currentTick + Math.max(1, delay);
        mainThreadTasks.add(task);
        return task;
    }

    private BukkitTask async(Plugin plugin, Consumer<? super BukkitTask> body, long delay, long period, TimeUnit unit) {
        var task = new BukkitTask(plugin, body, period);
        asyncTasks.add(task);
        task.future = period > 0 ? pool.scheduleAtFixedRate(() -> execute(task), delay, period, unit)
                : pool.schedule(() -> { asyncTasks.remove(task); execute(task); }, delay, unit);
        return task;
    }

    private void execute(BukkitTask task) {
        try {
            task.body.accept(task);
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Plugin " + task.owner.getName() + " generated an exception while executing a task", t);
        }
    }
}
