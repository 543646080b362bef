package dev.welrivia.libs.innovations.api.event;

import dev.welrivia.libs.innovations.api.logging.AztrixLogger;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A type-safe, functional Bukkit event subscription system.
 *
 * <p>Subscriptions are wired through Bukkit's own
 * {@link org.bukkit.plugin.PluginManager event registry}, so a subscribed event is
 * delivered to a handler with the same priority and ignore-cancelled semantics as a
 * hand-written {@link org.bukkit.event.EventHandler}. Handler exceptions are caught and logged
 * through the shared {@link AztrixLogger}.
 */
public final class EventBus {

    private final JavaPlugin plugin;
    private final AztrixLogger logger;
    /**
     * Holds the subscriptions still active so unsubscribeAll can reach them; each entry removes
     * itself when unsubscribed.
     */
    private final Set<BusSubscription> subscriptions = ConcurrentHashMap.newKeySet();

    public EventBus(JavaPlugin plugin, AztrixLogger logger) {
        this.plugin = plugin;
        this.logger = logger;
    }

    /**
     * Subscribes to an event type at {@link EventPriority#NORMAL}, ignoring cancelled events.
     *
     * @param eventType the class of the event to listen to
     * @param handler   the functional handler invoked when the event fires
     * @param <T>       the event type
     * @return the subscription, which can be {@link Subscription#unsubscribe() cancelled}
     */
    public <T extends Event> Subscription subscribe(Class<T> eventType, Consumer<T> handler) {
        return subscribe(eventType, EventPriority.NORMAL, true, handler);
    }

    /**
     * Subscribes to an event type with full control over priority and ignore-cancelled.
     *
     * @param eventType       the class of the event to listen to
     * @param priority        the execution priority
     * @param ignoreCancelled when {@code true} cancelled events are ignored
     * @param handler         the functional handler invoked when the event fires
     * @param <T>             the event type
     * @return the subscription, which can be {@link Subscription#unsubscribe() cancelled}
     */
    public <T extends Event> Subscription subscribe(Class<T> eventType,
                                                    EventPriority priority,
                                                    boolean ignoreCancelled,
                                                    Consumer<T> handler) {
        BusSubscription subscription = new BusSubscription();

        // The subscription itself is passed as the listener, so unregistering it later removes
        // only this one handler.
        plugin.getServer().getPluginManager().registerEvent(eventType, subscription, priority,
                (listener, event) -> {
                    // Bukkit also calls the executor for subclasses of the event; this check keeps
                    // the cast below from failing on any unrelated event that reaches it.
                    if (!eventType.isInstance(event)) {
                        return;
                    }
                    // Catches Throwable so one failing handler is logged and does not stop
                    // delivery to the handlers after it.
                    try {
                        handler.accept(eventType.cast(event));
                    } catch (Throwable t) {
                        logger.severe("Event handler for " + eventType.getSimpleName()
                                + " threw an exception", t);
                    }
                }, plugin, ignoreCancelled);

        subscriptions.add(subscription);
        return subscription;
    }

    /** Cancels every subscription created through this bus. */
    public void unsubscribeAll() {
        // The set is concurrent, so unsubscribe removing its own entry during this loop does not
        // throw.
        subscriptions.forEach(BusSubscription::unsubscribe);
        subscriptions.clear();
    }

    /**
     * Private carrier that backs a single {@link Subscription}. Being its own
     * {@link Listener} allows {@link HandlerList#unregisterAll(Listener)} to remove just
     * this subscription without disturbing any other handler.
     */
    private final class BusSubscription implements Subscription, Listener {

        private volatile boolean active = true;

        @Override
        public void unsubscribe() {
            // A second call does nothing, so close after unsubscribe, or the other way round, is
            // harmless.
            if (!active) {
                return;
            }
            // Cleared before unregistering, so isActive already reports false while removal is
            // under way.
            active = false;
            HandlerList.unregisterAll(this);
            subscriptions.remove(this);
        }

        @Override
        public boolean isActive() {
            return active;
        }
    }
}
