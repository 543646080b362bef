package dev.welrivia.integration;

/**
 * Contract for optional integration hooks.
 */
public interface AzIntegration {

    /** Activates the hook. */
    void register();

    /** Deactivates the hook. */
    void unregister();
}
