package dev.welrivia.libs.innovations.internal.scheduler;

import dev.welrivia.libs.innovations.api.logging.AztrixLogger;
import dev.welrivia.libs.innovations.api.scheduler.Scheduler;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The {@link Scheduler} members that only need {@link #runSync(Runnable)} and
 * {@link #runAsync(Runnable)}, shared by the platform services.
 */
abstract class AbstractSchedulerService implements Scheduler {

    protected final JavaPlugin plugin;
    protected final AztrixLogger logger;

    protected AbstractSchedulerService(JavaPlugin plugin, AztrixLogger logger) {
        this.plugin = plugin;
        this.logger = logger;
    }

    /** Wraps a task so a throw is logged and never reaches the platform scheduler. */
    protected Runnable guard(Runnable task) {
        // Catches Throwable, so Errors are logged too and the scheduler never sees the throw.
        return () -> {
            try {
                task.run();
            } catch (Throwable t) {
                logger.severe("Scheduled task threw an exception", t);
            }
        };
    }

    @Override
    public <T> CompletableFuture<T> supplyAsync(Supplier<T> task) {
        // The future completes exceptionally when the task throws.
        return CompletableFuture.supplyAsync(task, asyncExecutor());
    }

    @Override
    public <T> void supplyAsyncThenSync(Supplier<T> blocking, Consumer<T> onMain) {
        // When the blocking step throws, the failure is only logged and onMain never runs.
        supplyAsync(blocking).whenComplete((result, error) -> {
            if (error != null) {
                logger.severe("Async computation failed", error);
            } else {
                // onMain always runs on the main thread, never on the async worker.
                runSync(() -> onMain.accept(result));
            }
        });
    }

    @Override
    public Executor mainExecutor() {
        // Each task handed to this executor becomes one runSync call.
        return this::runSync;
    }

    @Override
    public Executor asyncExecutor() {
        return this::runAsync;
    }

    @Override
    public <T> CompletableFuture<T> callSync(Supplier<T> task) {
        // The future completes with the task's result or its exception once the main thread has
        // run it.
        return CompletableFuture.supplyAsync(task, mainExecutor());
    }
}
