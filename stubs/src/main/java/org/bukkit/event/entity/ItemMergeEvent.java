// Stands in for the Paper server API: one item about to merge into another.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public final class ItemMergeEvent extends Event implements Cancellable {
    private boolean cancelled;

    /**
     * Both items are ignored here; Bukkit's event returns them from getEntity and getTarget.
     */
    public ItemMergeEvent(Item item, Item target) {}

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
