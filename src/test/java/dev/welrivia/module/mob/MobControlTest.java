/*
 * Checks mob control: spawns cancelled by the category and total caps, and MobPopulation's
 * counting by category within a chunk. spawn goes through the stub World, so a spawn the plugin
 * cancels is never added to the world, and the test reads that as isValid being false.
 */
package dev.welrivia.module.mob;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.welrivia.ServerTest;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.junit.jupiter.api.Test;

class MobControlTest extends ServerTest {

    private Entity spawn(EntityType type, SpawnReason reason, double x) {
        World world = server.getWorlds().get(0);
        return world.spawnEntity(new Location(world, x, 64, 0), type, reason);
    }

    @Test
    void spawnsPastACapAreCancelled() throws Exception {
        // Caps are lowered to total 4, monsters 2 and villagers 0.
        writeConfig("total: 50", "total: 4", "monsters: 30", "monsters: 2", "villagers: 10", "villagers: 0");
        enable();
        // The last cow stands at x 20, which is chunk 1 (20 >> 4) rather than chunk 0, so it is
        // counted apart from the other six and passes.
        List<Boolean> spawned = List.of(spawn(EntityType.ZOMBIE, SpawnReason.NATURAL, 1),
                spawn(EntityType.CREEPER, SpawnReason.SPAWNER, 2),
                spawn(EntityType.ZOMBIE, SpawnReason.NATURAL, 3),
                spawn(EntityType.ZOMBIE, SpawnReason.SPAWNER_EGG, 4),
                spawn(EntityType.VILLAGER, SpawnReason.NATURAL, 5),
                spawn(EntityType.COW, SpawnReason.BREEDING, 6),
                spawn(EntityType.COW, SpawnReason.BREEDING, 20)).stream().map(Entity::isValid).toList();
        // Third monster: monster cap; unmonitored reason and whitelisted villager pass; fifth mob: total cap.
        assertEquals(List.of(true, true, false, true, true, false, true), spawned);
    }

    @Test
    void populationCountsMobsByCategory() {
        // Every entity type that comes before ITEM in the stub's enum, one of each, all in chunk
        // 0.
        List<Entity> mobs = Arrays.stream(EntityType.values()).filter(type -> type.ordinal() < EntityType.ITEM.ordinal())
                .map(type -> spawn(type, SpawnReason.CUSTOM, 1)).toList();
        assertEquals(List.of(0, 0, 1, 1, 2, 3, 4, 5, 5), mobs.stream().map(MobPopulation::category).toList());

        Entity spawning = mobs.get(0);
        MobPopulation population = MobPopulation.count(spawning.getLocation().getChunk().getEntities(), spawning);
        // The spawning zombie and the armor stand, which is no mob, are not counted.
        assertEquals(7, population.total);
        // Category 0 gives 1 because the spawning mob 0 is left out, and category 1 holds mobs 2
        // and 3, giving 2. Category 5 gives 1 because the armor stand among mobs 7 and 8 does not
        // count.
        assertEquals(List.of(1, 2, 1, 1, 1, 1), IntStream.of(0, 2, 4, 5, 6, 7).mapToObj(i -> population.count(mobs.get(i))).toList());
    }
}
