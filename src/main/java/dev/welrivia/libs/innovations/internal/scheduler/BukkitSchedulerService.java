/*
 * Maps the scheduling API onto the Bukkit scheduler, passing each runnable through guard and
 * wrapping the returned BukkitTask in a handle. A sync request made on the primary thread runs
 * inline and returns a shared handle that reports itself cancelled. Negative delays become zero,
 * periods are at least one tick, and Duration values are turned into ticks at 50 ms per tick.
 * Player-bound methods check isOnline when the task runs and call retired instead of task when the
 * player has gone.
 */
package dev.welrivia.libs.innovations.internal.scheduler;

import dev.welrivia.libs.innovations.api.logging.AztrixLogger;
import dev.welrivia.libs.innovations.api.scheduler.TaskHandle;

import java.time.Duration;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class BukkitSchedulerService extends AbstractSchedulerService {
    public BukkitSchedulerService(JavaPlugin plugin, AztrixLogger logger) { super(plugin, logger); }
    private BukkitScheduler scheduler() { return Bukkit.getScheduler(); }

    @Override public boolean isMainThread() { return Bukkit.isPrimaryThread(); }

    @Override public TaskHandle runSync(Runnable task) {
        // Already on the main thread, so the task runs before this method returns and there is
        // nothing left to cancel.
        if (isMainThread()) { guard(task).run(); return CompletedTaskHandle.INSTANCE; }
        return new BukkitTaskHandle(scheduler().runTask(plugin, guard(task)));
    }

    @Override public TaskHandle runAsync(Runnable task) {
        return new BukkitTaskHandle(scheduler().runTaskAsynchronously(plugin, guard(task)));
    }

    @Override public TaskHandle runLater(Runnable task, long delayTicks) {
        return new BukkitTaskHandle(scheduler().runTaskLater(plugin, guard(task), Math.max(0L, delayTicks)));
    }

    @Override public TaskHandle runLaterAsync(Runnable task, Duration delay) {
        return new BukkitTaskHandle(scheduler().runTaskLaterAsynchronously(plugin, guard(task), toTicks(delay)));
    }

    @Override public TaskHandle runTimer(Runnable task, long delayTicks, long periodTicks) {
        return new BukkitTaskHandle(scheduler().runTaskTimer(plugin, guard(task), Math.max(0L, delayTicks), Math.max(1L, periodTicks)));
    }

    @Override public TaskHandle runTimerAsync(Runnable task, Duration delay, Duration period) {
        return new BukkitTaskHandle(scheduler().runTaskTimerAsynchronously(
                plugin, guard(task), toTicks(delay), Math.max(1L, toTicks(period))));
    }

    @Override public TaskHandle runEntity(Player player, Runnable task, Runnable retired) {
        // An offline player gets retired at once on the calling thread, with nothing scheduled.
        if (!player.isOnline()) { guard(retired).run(); return CompletedTaskHandle.INSTANCE; }
        // The player can log out between submission and execution, so online status is checked
        // again inside the task.
        return runSync(() -> { if (player.isOnline()) task.run(); else retired.run(); });
    }

    @Override public TaskHandle runEntityTimer(Player player, Runnable task, Runnable retired, long delayTicks, long periodTicks) {
        // No check at submission; each run picks task or retired by the player's status at that
        // tick.
        return runTimer(() -> { if (player.isOnline()) task.run(); else retired.run(); }, delayTicks, periodTicks);
    }

    /**
     * Cancels every task this plugin has on the Bukkit scheduler, including tasks not created
     * through this service.
     */
    @Override public void cancelAll() { scheduler().cancelTasks(plugin); }

    /**
     * Integer division truncates: 120 ms gives 2 ticks, 49 ms gives 0 ticks, and a negative
     * duration is clamped to 0.
     */
    private static long toTicks(Duration duration) { return Math.max(0L, duration.toMillis() / 50L); }
    private record BukkitTaskHandle(BukkitTask task) implements TaskHandle {
        @Override public void cancel() { task.cancel(); }
        @Override public boolean isCancelled() { return task.isCancelled(); }
    }
    /**
     * The shared handle for work that already ran inline; cancel does nothing and isCancelled
     * reports true.
     */
    private enum CompletedTaskHandle implements TaskHandle {
        INSTANCE;
        @Override public void cancel() {}
        @Override public boolean isCancelled() { return true; }
    }
}
