/*
 * Checks the two Scheduler implementations against the stub server: the one from plugin.core(),
 * and FoliaSchedulerService built over the stub's global-region, async and entity schedulers.
 * Every task comes from record, which notes its name with @main or @async, so each assertion shows
 * both what ran and on which thread. Sync tasks advance by tick and tickUntil, while async ones
 * are awaited in wall-clock time.
 */
package dev.welrivia.libs.innovations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welrivia.ServerTest;
import dev.welrivia.libs.innovations.api.scheduler.Scheduler;
import dev.welrivia.libs.innovations.api.scheduler.TaskHandle;
import dev.welrivia.libs.innovations.internal.scheduler.FoliaSchedulerService;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SchedulerTest extends ServerTest {

    /**
     * Copy-on-write because async tasks append from other threads while the test thread reads the
     * list.
     */
    private final List<String> ran = new CopyOnWriteArrayList<>();

    /** Records the task's name and whether it ran on the main thread. */
    private Runnable record(String name) {
        return () -> ran.add(name + (server.isPrimaryThread() ? "@main" : "@async"));
    }

    @Test
    void paperSchedulerRunsEachKindOfTask() throws Exception {
        enable();
        Scheduler scheduler = plugin.core().scheduler();
        scheduler.runSync(record("inline"));
        scheduler.runAsync(() -> scheduler.runSync(record("handed")));
        scheduler.asyncExecutor().execute(record("executor"));
        scheduler.runAsync(() -> scheduler.mainExecutor().execute(record("mainExecutor")));
        scheduler.supplyAsyncThenSync(() -> {
            LockSupport.parkNanos(50_000_000L);
            return "supplied";
        }, result -> record(result).run());
        assertEquals(42, scheduler.supplyAsync(() -> 42).get(5, TimeUnit.SECONDS));
        // callSync returns a future of its own, so thenCompose flattens the nested future. A true
        // result shows the supplier ran on the main thread.
        var onMain = scheduler.supplyAsync(() -> scheduler.callSync(server::isPrimaryThread)).thenCompose(future -> future);
        tickUntil(() -> ran.size() == 5 && onMain.isDone());
        assertTrue(onMain.get());
        // Sorted because the async tasks finish in no fixed order. Every path that hands work to
        // the main thread ends @main, and only the raw async executor stays @async.
        assertEquals(List.of("executor@async", "handed@main", "inline@main", "mainExecutor@main", "supplied@main"), ran.stream().sorted().toList());

        ran.clear();
        scheduler.runLater(record("later"), 3);
        scheduler.runTimer(record("timer"), 1, 2);
        var player = new Player();
        scheduler.runEntity(player, record("player"), record("retired"));
        // The entity task runs at once on the main thread, before any tick.
        assertEquals(List.of("player@main"), ran);
        tick(2);
        assertEquals(List.of("player@main", "timer@main"), ran);
        tick(3);
        // Across ticks 3 to 5, later fires at tick 3 ahead of the timer's tick-3 run. The timer,
        // with delay 1 and period 2, runs at ticks 1, 3 and 5.
        assertEquals(List.of("player@main", "timer@main", "later@main", "timer@main", "timer@main"), ran);

        ran.clear();
        player.kickPlayer("bye");
        scheduler.runEntity(player, record("player"), record("retired"));
        scheduler.runAsync(() -> { throw new IllegalStateException("boom"); });
        tickUntil(() -> logged.contains("Scheduled task threw an exception boom"));
        scheduler.cancelAll();
        tick(4);
        // For the kicked player only the retired callback runs. After cancelAll, four more ticks
        // run nothing.
        assertEquals(List.of("retired@main"), ran);
    }

    @Test
    void foliaSchedulerRunsOverTheGlobalRegionAsyncAndEntitySchedulers() throws Exception {
        enable();
        Scheduler scheduler = new FoliaSchedulerService(plugin, plugin.core().logger());
        scheduler.runSync(record("inline"));
        scheduler.runLater(record("later"), 0);
        scheduler.runTimer(record("timer"), 0, 2);
        var player = new Player();
        scheduler.runEntityTimer(player, record("player"), record("retired"), 1, 1);
        // A delay of 0 still waits for the next tick, so only the inline task has run.
        assertEquals(List.of("inline@main"), ran);
        tick(1);
        player.kickPlayer("bye");
        TaskHandle gone = scheduler.runEntity(player, record("player"), record("gone"));
        gone.cancel();
        assertTrue(gone.isCancelled());
        scheduler.runEntityTimer(player, record("player"), record("goneTimer"), 1, 1).cancel();
        tick(2);
        // Once the player is kicked, each new entity task still runs its retired callback on the
        // next tick, even the ones cancelled at once. The live entity timer retires on its own
        // next run, and the global timer runs a second time.
        assertEquals(List.of("inline@main", "later@main", "timer@main", "player@main", "gone@main", "goneTimer@main", "retired@main", "timer@main"), ran);

        assertEquals("async", scheduler.supplyAsync(() -> server.isPrimaryThread() ? "main" : "async").get(5, TimeUnit.SECONDS));
        ran.clear();
        scheduler.runTimerAsync(record("asyncTimer"), Duration.ofMillis(1), Duration.ofMillis(1));
        tickUntil(() -> ran.size() > 2);
        scheduler.cancelAll();
        // The sleep lets any async run already in progress finish before the count is taken.
        Thread.sleep(50);
        int count = ran.size();
        tick(3);
        Thread.sleep(50);
        // The count stays the same across ticks and waiting, so cancelAll also stops the
        // wall-clock timer.
        assertEquals(count, ran.size());
        assertTrue(ran.stream().allMatch("asyncTimer@async"::equals));
    }

    @Test
    void guardLogsAThrowingTaskAndTheNextTaskStillRuns() {
        enable();
        Scheduler scheduler = plugin.core().scheduler();
        scheduler.runSync(() -> { throw new IllegalStateException("inline boom"); });
        scheduler.runLater(() -> { throw new IllegalStateException("later boom"); }, 1);
        scheduler.runLater(record("next"), 1);
        tick(1);
        // Each throwing task is logged by the guard and does not stop the next one.
        assertTrue(logged.containsAll(List.of("Scheduled task threw an exception inline boom", "Scheduled task threw an exception later boom")));
        assertEquals(List.of("next@main"), ran);
    }

    @Test
    void asyncDelaysBecomeWholeTicks() throws Exception {
        enable();
        Scheduler scheduler = plugin.core().scheduler();
        // 49 ms is no whole tick, so the task runs at once; 1 s is 20 ticks.
        scheduler.runLaterAsync(record("at once"), Duration.ofMillis(49));
        scheduler.runLaterAsync(record("second"), Duration.ofSeconds(1));
        Thread.sleep(500);
        // Half a second of wall time leaves the one-second task waiting, so its delay is counted
        // in ticks, not in time.
        assertEquals(List.of("at once@async"), ran);
        tickUntil(() -> ran.size() == 2);
        assertEquals(List.of("at once@async", "second@async"), ran);
    }
}
