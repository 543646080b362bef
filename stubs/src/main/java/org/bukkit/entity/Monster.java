// Stands in for the Paper server API: a hostile mob.
package org.bukkit.entity;

import org.bukkit.Location;

public class Monster extends Mob implements Enemy {
    public Monster(EntityType type, Location location) { super(type, location); }
}
