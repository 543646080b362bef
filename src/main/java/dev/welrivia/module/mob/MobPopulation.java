/*
 * Counts valid Mob entities from an array into a total and six category buckets, skipping the
 * entity passed as spawning. add adjusts both counts and can be called later to update them.
 */
package dev.welrivia.module.mob;

import dev.welrivia.util.EntityUtil;

import org.bukkit.entity.Ambient;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;

final class MobPopulation {
    // indexed by category(): monster, animal, villager, water creature, ambient, other
    private final int[] categories = new int[6];
    /**
     * Kept equal to the sum of the buckets as long as only add changes it.
     */
    int total;

    static MobPopulation count(Entity[] entities, Entity spawning) {
        var result = new MobPopulation();
        for (var entity : entities)
            if (entity instanceof Mob && entity.isValid() && !entity.equals(spawning))
                result.add(entity, 1);
        return result;
    }

    /**
     * A negative delta removes an entity from its bucket and from the total.
     */
    void add(Entity entity, int delta) {
        total += delta;
        categories[category(entity)] += delta;
    }

    int count(Entity entity) {
        return categories[category(entity)];
    }

    /**
     * The checks run in order and the first match wins, so an entity matching several checks is
     * counted only in the earliest bucket.
     */
    static int category(Entity entity) {
        if (EntityUtil.isMonster(entity)) return 0;
        if (EntityUtil.isAnimal(entity)) return 1;
        if (EntityUtil.isVillagerType(entity)) return 2;
        if (EntityUtil.isWaterCreature(entity)) return 3;
        if (entity instanceof Ambient) return 4;
        return 5;
    }
}
