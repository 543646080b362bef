// Stands in for the Paper server API: an entity, in its world while the world lists it.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {
    private final EntityType type;
    private final Location location;
    private final EntityScheduler scheduler = new EntityScheduler(this);
    private final PersistentDataContainer persistentData = new PersistentDataContainer();
    private String customName;
    private int ticksLived;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() { return type; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public boolean isValid() { return getWorld().getEntities().contains(this); }
    public void remove() { getWorld().getEntities().remove(this); }
    public String getCustomName() { return customName; }
    public void setCustomName(String customName) { this.customName = customName; }
    /**
     * Nothing here advances this count, so it changes only through the setter, where on a real
     * server it grows each tick the entity lives.
     */
    public int getTicksLived() { return ticksLived; }
    public void setTicksLived(int ticksLived) { this.ticksLived = ticksLived; }
    public PersistentDataContainer getPersistentDataContainer() { return persistentData; }
    public EntityScheduler getScheduler() { return scheduler; }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getNearbyEntities(location, x, y, z).stream().filter(entity -> entity != this).toList();
    }
}
