/*
 * Caps mob spawns per chunk. loadConfig reads the monitored spawn reasons, a type whitelist, a
 * total cap and five category caps from config.yml, and onEnable subscribes a spawn listener. Each
 * spawn whose reason is monitored and whose type is not whitelisted is cancelled once the chunk's
 * counted population reaches the total cap or its category's cap. The listener reads the fields
 * loadConfig sets, so loadConfig has to run before events arrive.
 */
package dev.welrivia.module.mob;

import dev.welrivia.AzLagPlugin;
import dev.welrivia.libs.innovations.api.event.Subscription;
import dev.welrivia.module.base.AzModule;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

/**
 * Cancels monitored spawns in a chunk that already holds its cap of mobs.
 */
public final class MobControlModule implements AzModule {

    private final AzLagPlugin plugin;
    private Set<SpawnReason> monitoredReasons;
    private Set<EntityType> whitelist;
    private int totalCap;
    /** Indexed by {@link MobPopulation#category}; a mob of no category has only the total cap. */
    private int[] categoryCaps;
    private Subscription subscription;

    public MobControlModule(AzLagPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public String getId() { return "mob-control"; }
    @Override public String getDisplayName() { return "Mob Control"; }
    @Override public boolean isEnabled() { return plugin.settings().getBoolean(getId() + ".enabled"); }
    /**
     * onDisable does not null the subscription, so the running state rests on isActive.
     */
    @Override public boolean isLoaded() { return subscription != null && subscription.isActive(); }

    @Override
    public void loadConfig() {
        FileConfiguration settings = plugin.settings();
        monitoredReasons = enumSet(SpawnReason.class, settings.getStringList("mob-control.monitored-reasons"));
        whitelist = enumSet(EntityType.class, settings.getStringList("mob-control.whitelist"));
        totalCap = settings.getInt("mob-control.per-chunk.total");
        // The entry order must follow the indexes MobPopulation.category returns; swapping two
        // entries would cap the wrong family.
        categoryCaps = new int[] {
                settings.getInt("mob-control.per-chunk.monsters"),
                settings.getInt("mob-control.per-chunk.animals"),
                settings.getInt("mob-control.per-chunk.villagers"),
                settings.getInt("mob-control.per-chunk.water-creatures"),
                settings.getInt("mob-control.per-chunk.ambient")};
    }

    private static <E extends Enum<E>> Set<E> enumSet(Class<E> type, List<String> names) {
        Set<E> result = EnumSet.noneOf(type);
        // Names are upper-cased first, so "villager" reads as VILLAGER. An unknown name makes
        // Enum.valueOf throw IllegalArgumentException.
        names.forEach(name -> result.add(Enum.valueOf(type, name.toUpperCase(Locale.ROOT))));
        return result;
    }

    @Override
    public void onEnable() {
        // At HIGH priority, the cancellation is already visible to HIGHEST and MONITOR listeners.
        subscription = plugin.core().events().subscribe(CreatureSpawnEvent.class, EventPriority.HIGH, true, this::onSpawn);
    }

    @Override
    public void onDisable() {
        subscription.unsubscribe();
    }

    private void onSpawn(CreatureSpawnEvent event) {
        LivingEntity entity = event.getEntity();
        if (!monitoredReasons.contains(event.getSpawnReason()) || whitelist.contains(entity.getType())) {
            return;
        }
        MobPopulation population = MobPopulation.count(entity.getLocation().getChunk().getEntities(), entity);
        int category = MobPopulation.category(entity);
        // Reaching a cap is enough to cancel. With a total cap of 40 and a counted total of 40,
        // the spawn is stopped. With a total below its cap but count(entity) at a category cap of
        // 10, it is stopped too.
        if (population.total >= totalCap
                || category < categoryCaps.length && population.count(entity) >= categoryCaps[category]) {
            event.setCancelled(true);
        }
    }
}
