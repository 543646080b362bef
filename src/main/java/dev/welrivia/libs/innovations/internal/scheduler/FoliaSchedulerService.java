/*
 * Maps the scheduling API onto Folia's schedulers. Plain sync work goes to the global region
 * scheduler in ticks, async work goes to the async scheduler in milliseconds, and player work goes
 * to the player's own entity scheduler. Each runnable passes through guard, and the ScheduledTask
 * argument given to each callback is ignored. Every delay and period is raised to at least 1 tick
 * or 1 ms, so a zero delay still waits for the next tick or millisecond. Async timing keeps
 * millisecond precision rather than rounding to 50 ms ticks.
 */
package dev.welrivia.libs.innovations.internal.scheduler;

import dev.welrivia.libs.innovations.api.logging.AztrixLogger;
import dev.welrivia.libs.innovations.api.scheduler.TaskHandle;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class FoliaSchedulerService extends AbstractSchedulerService {
    public FoliaSchedulerService(JavaPlugin plugin, AztrixLogger logger) { super(plugin, logger); }

    @Override public boolean isMainThread() { return Bukkit.isPrimaryThread(); }

    @Override public TaskHandle runSync(Runnable task) {
        // On the primary thread the task runs inline, as in the Bukkit variant.
        if (isMainThread()) { guard(task).run(); return CompletedHandle.INSTANCE; }
        return new FoliaTaskHandle(Bukkit.getGlobalRegionScheduler().run(plugin, st -> guard(task).run()));
    }

    @Override public TaskHandle runAsync(Runnable task) {
        return new FoliaTaskHandle(Bukkit.getAsyncScheduler().runNow(plugin, st -> guard(task).run()));
    }

    @Override public TaskHandle runLater(Runnable task, long delayTicks) {
        // runLater(task, 0) is raised to 1 tick, so it never runs during the calling tick.
        return new FoliaTaskHandle(Bukkit.getGlobalRegionScheduler()
                .runDelayed(plugin, st -> guard(task).run(), Math.max(1L, delayTicks)));
    }

    @Override public TaskHandle runLaterAsync(Runnable task, Duration delay) {
        // Duration.ZERO becomes 1 ms; durations shorter than a millisecond also truncate to 0 and
        // become 1.
        return new FoliaTaskHandle(Bukkit.getAsyncScheduler()
                .runDelayed(plugin, st -> guard(task).run(), Math.max(1L, delay.toMillis()), TimeUnit.MILLISECONDS));
    }

    @Override public TaskHandle runTimer(Runnable task, long delayTicks, long periodTicks) {
        return new FoliaTaskHandle(Bukkit.getGlobalRegionScheduler()
                .runAtFixedRate(plugin, st -> guard(task).run(), Math.max(1L, delayTicks), Math.max(1L, periodTicks)));
    }

    @Override public TaskHandle runTimerAsync(Runnable task, Duration delay, Duration period) {
        return new FoliaTaskHandle(Bukkit.getAsyncScheduler()
                .runAtFixedRate(plugin, st -> guard(task).run(), Math.max(1L, delay.toMillis()),
                        Math.max(1L, period.toMillis()), TimeUnit.MILLISECONDS));
    }

    @Override public TaskHandle runEntity(Player player, Runnable task, Runnable retired) {
        // The entity scheduler takes retired as its own callback for when the player is removed
        // before the task runs; entityHandle covers the case where no task is created at all.
        return entityHandle(player.getScheduler().run(plugin, scheduled -> guard(task).run(), guard(retired)), retired);
    }

    @Override public TaskHandle runEntityTimer(Player player, Runnable task, Runnable retired, long delayTicks, long periodTicks) {
        return entityHandle(player.getScheduler().runAtFixedRate(plugin, scheduled -> guard(task).run(),
                guard(retired), Math.max(1L, delayTicks), Math.max(1L, periodTicks)), retired);
    }

    /** A player already removed gets no task from the entity scheduler, only retired. */
    private TaskHandle entityHandle(ScheduledTask scheduled, Runnable retired) {
        // retired runs immediately on the calling thread, and the caller gets the completed
        // handle.
        if (scheduled == null) { guard(retired).run(); return CompletedHandle.INSTANCE; }
        return new FoliaTaskHandle(scheduled);
    }

    /**
     * Only the global region and async schedulers are cleared here; tasks on player entity
     * schedulers are not covered by these two calls.
     */
    @Override public void cancelAll() {
        Bukkit.getGlobalRegionScheduler().cancelTasks(plugin);
        Bukkit.getAsyncScheduler().cancelTasks(plugin);
    }

    private record FoliaTaskHandle(ScheduledTask task) implements TaskHandle {
        @Override public void cancel() { task.cancel(); }
        @Override public boolean isCancelled() { return task.isCancelled(); }
    }
    /**
     * Same role as the Bukkit completed handle: it reports cancelled so callers treat the work as
     * finished.
     */
    private enum CompletedHandle implements TaskHandle {
        INSTANCE; @Override public void cancel() {} @Override public boolean isCancelled() { return true; }
    }
}
