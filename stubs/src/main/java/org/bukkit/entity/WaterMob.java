// Stands in for the Paper server API: a water creature.
package org.bukkit.entity;

import org.bukkit.Location;

public class WaterMob extends Mob {
    public WaterMob(EntityType type, Location location) { super(type, location); }
}
