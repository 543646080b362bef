package dev.welrivia.libs.innovations.api.event;

/**
 * A handle returned by {@link EventBus#subscribe(Class, java.util.function.Consumer)}
 * that allows a registered listener to be detached.
 *
 * <p>Implements {@link AutoCloseable} so subscriptions can be managed with try-with-resources.
 */
public interface Subscription extends AutoCloseable {

    /**
     * Removes the underlying listener from Bukkit's handler list.
     */
    void unsubscribe();

    /**
     * @return {@code true} while the listener is still receiving events
     */
    boolean isActive();

    @Override
    default void close() {
        // Only delegates to unsubscribe, so closing more than once is as harmless as unsubscribing
        // twice.
        unsubscribe();
    }
}
