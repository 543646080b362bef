// Stands in for the Paper server API: marks an object that listens to events.
package org.bukkit.event;

public interface Listener {
}
