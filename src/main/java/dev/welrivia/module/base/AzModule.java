package dev.welrivia.module.base;

/**
 * Contract implemented by every toggleable module.
 *
 * <p>Implementations should keep configuration parsing in {@link #loadConfig()} and
 * keep runtime behavior (listeners, schedulers) between
 * {@link #onEnable()} and {@link #onDisable()}.</p>
 */
public interface AzModule {

    /** Stable machine identifier. */
    String getId();

    /** Human-readable display name. */
    String getDisplayName();

    boolean isEnabled();

    boolean isLoaded();

    /** Load or refresh configuration-derived state. */
    void loadConfig();

    /** Register runtime listeners, tasks and services. */
    void onEnable() throws Exception;

    /**
     * Release all resources owned by this module: listeners, tasks, workers and
     * caches.
     */
    void onDisable();

    /**
     * Reload this module from configuration.
     *
     * <p>A loaded module is torn down before its configuration is reloaded.</p>
     */
    default void reload() throws Exception {
        // Only a loaded module is torn down, so onDisable never runs before a first enable.
        if (isLoaded()) {
            onDisable();
        }
        loadConfig();
        // If loadConfig throws, onEnable is skipped and the module stays disabled.
        onEnable();
    }
}
