// Stands in for the Paper server API: a living entity.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    public LivingEntity(EntityType type, Location location) { super(type, location); }
}
