// Stands in for the Paper server API: an animal.
package org.bukkit.entity;

import org.bukkit.Location;

public class Animals extends Mob {
    public Animals(EntityType type, Location location) { super(type, location); }
}
