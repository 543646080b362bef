// Stands in for the Paper server API: a task of Folia's schedulers.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
    void cancel();
    boolean isCancelled();
}
