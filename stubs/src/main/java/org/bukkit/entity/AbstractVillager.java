// Stands in for the Paper server API: a villager or wandering trader.
package org.bukkit.entity;

import org.bukkit.Location;

public class AbstractVillager extends Mob {
    public AbstractVillager(EntityType type, Location location) { super(type, location); }
}
