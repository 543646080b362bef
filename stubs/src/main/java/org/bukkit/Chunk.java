// Stands in for the Paper server API: a 16 by 16 column of a world.
package org.bukkit;

import org.bukkit.entity.Entity;

public record Chunk(World world, int x, int z) {
    public int getX() { return x; }
    public int getZ() { return z; }

    public Entity[] getEntities() {
        return world.getEntities().stream().filter(entity -> entity.getLocation().getChunk().equals(this)).toArray(Entity[]::new);
    }
}
