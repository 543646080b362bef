package dev.welrivia.libs.innovations.api.hook;

import dev.welrivia.libs.innovations.api.logging.AztrixLogger;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * A safe, lazy hook registry.
 *
 * <p>Hooks are registered as factories and only instantiated once the target plugin is
 * confirmed enabled, so every optional integration is resolved at the point of use.
 */
public final class HookManager {

    private final AztrixLogger logger;
    /**
     * Holds either a created hook or the FAILED sentinel; entries stay until clear is called, even
     * if the plugin is later disabled.
     */
    private final Map<String, Object> hooks = new ConcurrentHashMap<>();
    private final Map<String, Function<Plugin, ?>> factories = new ConcurrentHashMap<>();

    public HookManager(AztrixLogger logger) {
        this.logger = logger;
    }

    /**
     * @param pluginName the plugin name to check
     * @return {@code true} if that plugin is currently installed and enabled
     */
    public boolean isAvailable(String pluginName) {
        return Bukkit.getPluginManager().isPluginEnabled(pluginName);
    }

    /**
     * Registers a factory that is only invoked once {@code pluginName} is enabled.
     *
     * @param pluginName the name of the dependency plugin
     * @param factory    creates the hook instance once the dependency is available
     * @param <T>        the hook type
     */
    public <T> void register(String pluginName, Function<Plugin, T> factory) {
        // A second registration for the same name replaces the factory; a hook already created is
        // kept until clear.
        factories.put(pluginName, factory);
    }

    /**
     * Resolves a hook, instantiating it on first access if its dependency is available.
     *
     * @param pluginName the name of the dependency plugin
     * @param hookType   the expected hook class
     * @param <T>        the hook type
     * @return the hook, or empty if the dependency is missing or failed to load
     */
    public <T> Optional<T> get(String pluginName, Class<T> hookType) {
        Object cached = hooks.get(pluginName);
        if (cached == null) {
            Function<Plugin, ?> factory = factories.get(pluginName);
            // A missing dependency leaves nothing cached, so a later call retries once the plugin
            // is enabled.
            if (factory == null || !isAvailable(pluginName)) {
                return Optional.empty();
            }
            // computeIfAbsent makes the factory run at most once per name, even when several
            // threads ask at the same time.
            cached = hooks.computeIfAbsent(pluginName, name -> {
                try {
                    Object hook = factory.apply(Bukkit.getPluginManager().getPlugin(name));
                    logger.info("Hooked into " + name);
                    return hook;
                } catch (Throwable t) {
                    logger.warn("Failed to hook into " + name, t);
                    // Caching the sentinel means a throwing factory is not called again until
                    // clear.
                    return FAILED;
                }
            });
        }
        // A hook of a different type than requested yields empty rather than a ClassCastException.
        if (cached == FAILED || !hookType.isInstance(cached)) {
            return Optional.empty();
        }
        return Optional.of(hookType.cast(cached));
    }

    /** Removes every cached hook. */
    public void clear() {
        // Factories are kept, so the next get for a name creates its hook again.
        hooks.clear();
    }

    /** Sentinel for a hook factory that threw, so it is not re-attempted every access. */
    private static final Object FAILED = new Object();
}
