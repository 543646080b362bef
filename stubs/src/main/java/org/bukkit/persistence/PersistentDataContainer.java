// Stands in for the Paper server API: an entity's plugin data. No plugin here stores any, so the
// container stays empty.
package org.bukkit.persistence;

public final class PersistentDataContainer {
    public boolean isEmpty() { return true; }
}
