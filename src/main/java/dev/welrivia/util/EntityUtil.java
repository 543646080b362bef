package dev.welrivia.util;

import org.bukkit.entity.AbstractVillager;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Enemy;
import org.bukkit.entity.Entity;
import org.bukkit.entity.WaterMob;

/**
 * Tells apart the mob families that per-chunk caps count.
 */
public final class EntityUtil {

    private EntityUtil() {
    }

    /** Hostile creatures: monsters, and the slimes, ghasts and phantoms beside them. */
    public static boolean isMonster(Entity entity) {
        // Enemy rather than Monster, so the hostiles named above count as well.
        return entity instanceof Enemy;
    }

    public static boolean isAnimal(Entity entity) {
        return entity instanceof Animals;
    }

    /** Villagers and wandering traders. */
    public static boolean isVillagerType(Entity entity) {
        // AbstractVillager covers both, so checking Villager alone would miss traders.
        return entity instanceof AbstractVillager;
    }

    public static boolean isWaterCreature(Entity entity) {
        return entity instanceof WaterMob;
    }
}
