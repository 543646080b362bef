package dev.welrivia.libs.innovations.api.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads and caches {@link Config} instances by file name.
 */
public final class ConfigManager {

    private final JavaPlugin plugin;
    private final Map<String, Config> cache = new ConcurrentHashMap<>();

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Loads (or reuses a cached) configuration from the plugin data folder.
     *
     * @param fileName the file name, for example {@code shop.yml}
     * @return the cached configuration
     */
    public Config load(String fileName) {
        // The file name is the cache key as given, so "shop.yml" and "Shop.yml" produce two
        // separate Config instances.
        return cache.computeIfAbsent(fileName, name -> new Config(plugin, name));
    }

    /** Reloads every cached configuration. */
    public void reloadAll() {
        // Reloads in place, so Config references already handed out see the new values.
        cache.values().forEach(Config::reload);
    }
}
