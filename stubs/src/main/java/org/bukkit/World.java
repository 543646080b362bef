// Stands in for the Paper server API: a world of entities; spawns and drops fire their events.
package org.bukkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;

public final class World {
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    /** The live list: an entity is in the world while it stands here. */
    public List<Entity> getEntities() { return entities; }
    public Chunk getChunkAt(int x, int z) { return new Chunk(this, x, z); }

    public List<Entity> getNearbyEntities(Location at, double x, double y, double z) {
        // Measures from entity locations, where Bukkit tests bounding boxes.
        return entities.stream().filter(entity -> Math.abs(entity.getLocation().getX() - at.getX()) <= x
                && Math.abs(entity.getLocation().getY() - at.getY()) <= y
                && Math.abs(entity.getLocation().getZ() - at.getZ()) <= z).toList();
    }

    /** Spawns a mob unless a listener cancels its {@link CreatureSpawnEvent}. */
    public Entity spawnEntity(Location location, EntityType type, CreatureSpawnEvent.SpawnReason reason) {
        Entity entity;
        try {
            entity = type.getEntityClass().getConstructor(EntityType.class, Location.class).newInstance(type, location);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type, e);
        }
        var event = new CreatureSpawnEvent((LivingEntity) entity, reason);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) entities.add(entity);
        return entity;
    }

    /** Drops an item unless a listener cancels its {@link ItemSpawnEvent}. */
    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(location, stack);
        var event = new ItemSpawnEvent(item);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) entities.add(item);
        return item;
    }
}
