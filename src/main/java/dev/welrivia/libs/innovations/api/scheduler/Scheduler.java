package dev.welrivia.libs.innovations.api.scheduler;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bukkit.entity.Player;

/**
 * A scheduling abstraction separating main-thread and async work.
 *
 * <p>All blocking, expensive, or I/O work must be pushed off the server's main thread, and
 * all Bukkit API mutations must happen back on the main thread. This interface encapsulates
 * that rule: callers hand over work without ever needing to know which thread is which.
 */
public interface Scheduler {

    /**
     * @return {@code true} when the caller is already executing on the main server thread
     */
    boolean isMainThread();

    /**
     * Throws if the current thread is <strong>not</strong> the main thread.
     *
     * <p>Bukkit's world, entity and inventory APIs are not safe to touch from any other
     * thread; calling this guard at the top of an API method turns a silent concurrency bug
     * into an immediate {@link IllegalStateException}.
     *
     * @param operation a short description of what requires the main thread, used in the error
     */
    default void ensureMain(String operation) {
        // Throws without running anything, so callers cannot continue on the wrong thread.
        if (!isMainThread()) {
            throw new IllegalStateException("Operation '" + operation
                    + "' must run on the main thread but was called from '"
                    + Thread.currentThread().getName() + "'");
        }
    }

    /**
     * Throws if the current thread <em>is</em> the main thread.
     *
     * <p>Guards against accidentally performing blocking work on the server's main thread.
     * Calls from any other thread pass through.
     *
     * @param operation a short description of the blocking work, used in the error
     */
    default void ensureAsync(String operation) {
        // The reverse check of ensureMain; it fails only on the main thread.
        if (isMainThread()) {
            throw new IllegalStateException("Operation '" + operation
                    + "' is blocking/expensive and must NOT run on the main thread");
        }
    }

    /**
     * Executes work on the main server thread.
     *
     * @param task the work to perform
     * @return a handle that can cancel the task
     */
    TaskHandle runSync(Runnable task);

    /**
     * Executes work off the main thread.
     *
     * @param task the work to perform
     * @return a handle that can cancel the task
     */
    TaskHandle runAsync(Runnable task);

    /**
     * Executes work on the main thread after a delay measured in server ticks.
     *
     * @param task  the work to perform
     * @param ticks the delay in ticks before execution
     * @return a handle that can cancel the task before it runs
     */
    TaskHandle runLater(Runnable task, long ticks);

    /**
     * Executes work off the main thread after a wall-clock delay.
     *
     * @param task  the work to perform
     * @param delay the delay before execution
     * @return a handle that can cancel the task before it runs
     */
    TaskHandle runLaterAsync(Runnable task, Duration delay);

    /**
     * Repeats work on the main thread at a fixed tick interval.
     *
     * @param task          the work to perform each cycle
     * @param delayTicks    the initial delay in ticks
     * @param intervalTicks the delay between subsequent executions in ticks
     * @return a handle that can cancel the repeating task
     */
    TaskHandle runTimer(Runnable task, long delayTicks, long intervalTicks);

    /**
     * Repeats work off the main thread at a fixed interval.
     *
     * @param task     the work to perform each cycle
     * @param delay    the initial delay before the first execution
     * @param interval the delay between subsequent executions
     * @return a handle that can cancel the repeating task
     */
    TaskHandle runTimerAsync(Runnable task, Duration delay, Duration interval);

    /**
     * Asynchronously computes a value and exposes it as a {@link CompletableFuture}.
     *
     * <p>Use this for result-bearing blocking work, not to dispatch work to the main thread.
     * For main-thread work, use {@link #callSync(java.util.function.Supplier)}.
     *
     * @param task the work to run
     * @param <T>  the result type
     * @return a future completing with the result
     */
    <T> CompletableFuture<T> supplyAsync(Supplier<T> task);

    /**
     * Runs a blocking computation off the main thread, then delivers the result to a consumer
     * on the <strong>main server thread</strong>.
     *
     * @param blocking the work to run off the main thread
     * @param onMain   the continuation delivered to the main thread
     * @param <T>      the result type
     */
    <T> void supplyAsyncThenSync(Supplier<T> blocking, Consumer<T> onMain);

    /**
     * @return an {@link Executor} that forwards submitted work to the main server thread
     */
    Executor mainExecutor();

    /**
     * @return an {@link Executor} that runs submitted work off the main thread
     */
    Executor asyncExecutor();

    /**
     * Computes a value on the main thread and exposes it as a {@link CompletableFuture}.
     *
     * @param task the work to run on the main thread
     * @param <T>  the result type
     * @return a future completing with the result
     */
    <T> CompletableFuture<T> callSync(Supplier<T> task);

    /**
     * Runs work on the thread that owns {@code entity}.
     *
     * <p>The supplied {@code retired} callback runs instead if the entity has been removed.
     *
     * @param entity  the target entity
     * @param task    the work to run for the entity
     * @param retired invoked instead when the entity is no longer valid
     * @return a handle that can cancel the task
     */
    TaskHandle runEntity(Player entity, Runnable task, Runnable retired);

    /**
     * Repeats work on the thread that owns {@code entity} at a fixed tick interval.
     *
     * @param entity        the target entity
     * @param task          the repeating work
     * @param retired       invoked when the entity is no longer valid
     * @param delayTicks    initial delay in ticks
     * @param intervalTicks interval between cycles in ticks
     * @return a handle that can cancel the repeating task
     */
    TaskHandle runEntityTimer(Player entity, Runnable task, Runnable retired, long delayTicks, long intervalTicks);

    /**
     * Cancels every task this scheduler submitted.
     */
    void cancelAll();
}
