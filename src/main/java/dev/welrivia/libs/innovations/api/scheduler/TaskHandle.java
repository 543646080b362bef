package dev.welrivia.libs.innovations.api.scheduler;

/**
 * A handle to a scheduled task, allowing it to be cancelled.
 *
 * <p>Implementations wrap the platform-specific task object so callers never depend on
 * Bukkit's {@link org.bukkit.scheduler.BukkitTask} directly.
 */
public interface TaskHandle {

    /**
     * Cancels the underlying task.
     */
    void cancel();

    /**
     * @return {@code true} if this task has been cancelled
     */
    boolean isCancelled();
}
