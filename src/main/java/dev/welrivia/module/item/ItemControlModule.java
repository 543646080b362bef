package dev.welrivia.module.item;

import dev.welrivia.AzLagPlugin;
import dev.welrivia.libs.innovations.api.event.Subscription;
import dev.welrivia.libs.innovations.api.scheduler.TaskHandle;
import dev.welrivia.module.base.AzModule;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.ItemSpawnEvent;

/**
 * Merges each new item into a matching item nearby, a limited number a tick.
 */
public final class ItemControlModule implements AzModule {

    private final AzLagPlugin plugin;
    /** Items spawned and not merged yet; only touched on the main thread. */
    private final Queue<Item> queue = new ArrayDeque<>();
    private double radius;
    private int budget;
    private boolean protectNamed;
    private Subscription subscription;
    private TaskHandle timer;

    public ItemControlModule(AzLagPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public String getId() { return "item-control"; }
    @Override public String getDisplayName() { return "Item Control"; }
    /**
     * Reads the current settings on each call, so status shows the last validated config.yml.
     */
    @Override public boolean isEnabled() { return plugin.settings().getBoolean(getId() + ".enabled"); }
    /**
     * onDisable nulls the timer, so this turns false as soon as the module stops.
     */
    @Override public boolean isLoaded() { return timer != null; }

    @Override
    public void loadConfig() {
        FileConfiguration settings = plugin.settings();
        radius = settings.getDouble("item-control.merge-radius");
        budget = settings.getInt("item-control.merge-budget-per-tick");
        protectNamed = settings.getBoolean("item-control.protect-named-items");
    }

    @Override
    public void onEnable() {
        // MONITOR only watches: an item that another plugin cancels never enters the queue.
        subscription = plugin.core().events().subscribe(ItemSpawnEvent.class, EventPriority.MONITOR, true,
                event -> queue.add(event.getEntity()));
        // Runs every tick, the first one tick after enabling.
        timer = plugin.core().scheduler().runTimer(this::mergeQueued, 1L, 1L);
    }

    @Override
    public void onDisable() {
        // Unsubscribed before the queue is cleared, so no item added afterwards is left in it.
        subscription.unsubscribe();
        timer.cancel();
        timer = null;
        queue.clear();
    }

    /** Merges at most the budget of queued items, each into the matching items around it until it is used up. */
    private void mergeQueued() {
        // The budget counts items polled, skipped ones included: with budget 64 and 100 queued, 36
        // wait for the next tick.
        for (int i = 0; i < budget && !queue.isEmpty(); i++) {
            Item item = queue.poll();
            // An item gone since it spawned is dropped from the queue but still used up one place
            // of the budget.
            if (!item.isValid()) {
                continue;
            }
            // The search box reaches the radius each way on all three axes.
            for (Entity nearby : item.getNearbyEntities(radius, radius, radius)) {
                if (nearby instanceof Item target
                        && ItemMerger.merge(item, target, protectNamed, plugin.getServer().getPluginManager()::callEvent)
                        && !item.isValid()) {
                    break;
                }
            }
        }
    }
}
