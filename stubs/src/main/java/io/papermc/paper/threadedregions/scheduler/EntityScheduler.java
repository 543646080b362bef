// Stands in for the Paper server API: Folia's scheduler of one entity. Its tasks run on the main
// thread; once the entity is gone, the retired callback runs in their place and the task ends.
// An entity already gone takes no task: null is returned.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

public final class EntityScheduler {
    private final Entity entity;

    public EntityScheduler(Entity entity) { this.entity = entity; }

    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        // Unlike Folia, which uses the entity's own region, tasks here go through the
        // global-region scheduler.
        return entity.isValid() ? Bukkit.getGlobalRegionScheduler().run(plugin, whileValid(task, retired)) : null;
    }

    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long initialDelayTicks, long periodTicks) {
        return entity.isValid() ? Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, whileValid(task, retired), initialDelayTicks, periodTicks) : null;
    }

    private Consumer<ScheduledTask> whileValid(Consumer<ScheduledTask> task, Runnable retired) {
        return scheduled -> {
            if (entity.isValid()) {
                task.accept(scheduled);
            } else {
                scheduled.cancel();
                retired.run();
            }
        };
    }
}
