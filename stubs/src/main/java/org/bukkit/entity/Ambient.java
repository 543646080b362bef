// Stands in for the Paper server API: an ambient mob such as a bat.
package org.bukkit.entity;

import org.bukkit.Location;

public class Ambient extends Mob {
    public Ambient(EntityType type, Location location) { super(type, location); }
}
