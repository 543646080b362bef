// Stands in for the Paper server API: a scheduled task, of the Bukkit scheduler or of Folia's.
package org.bukkit.scheduler;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

public final class BukkitTask implements ScheduledTask {
    final Plugin owner;
    final Consumer<? super BukkitTask> body;
    final long period;
    long nextTick;
    volatile Future<?> future;
    private volatile boolean cancelled;

    BukkitTask(Plugin owner, Consumer<? super BukkitTask> body, long period) {
        this.owner = owner;
        this.body = body;
        this.period = period;
    }

    /**
     * Returns void, unlike Folia's cancel, which returns CancelledState.
     */
    @Override public void cancel() {
        cancelled = true;
        if (future != null) future.cancel(false);
    }

    @Override public boolean isCancelled() { return cancelled; }
}
