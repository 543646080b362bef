/*
 * Creates and owns one plugin's shared services: logger, environment probe, scheduler, config,
 * event, command and hook managers, plus lazily built messages. attach builds everything eagerly
 * through the private constructor and logs the runtime version and environment. The scheduler
 * depends on the environment, choosing a Folia-specific implementation loaded by reflection or the
 * Bukkit one. shutdown tears the owned services down once, guarded by the active flag, while
 * messages are created on first request under double-checked locking.
 */
package dev.welrivia.libs.innovations;

import dev.welrivia.libs.innovations.api.command.CommandManager;
import dev.welrivia.libs.innovations.api.config.ConfigManager;
import dev.welrivia.libs.innovations.api.environment.Environment;
import dev.welrivia.libs.innovations.api.event.EventBus;
import dev.welrivia.libs.innovations.api.hook.HookManager;
import dev.welrivia.libs.innovations.api.logging.AztrixLogger;
import dev.welrivia.libs.innovations.api.message.Messages;
import dev.welrivia.libs.innovations.api.scheduler.Scheduler;
import dev.welrivia.libs.innovations.internal.scheduler.BukkitSchedulerService;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Shared runtime attached to a plugin: logger, environment, scheduler,
 * configs, events, commands, hooks and messages.
 *
 * <p>Attach one core instance per plugin and shut it down when that plugin
 * is disabled.
 */
public final class AztrixCore {

    private final JavaPlugin plugin;
    private final AztrixLogger logger;
    private final Environment environment;
    private final Scheduler scheduler;
    private final ConfigManager configManager;
    private final EventBus eventBus;
    private final CommandManager commandManager;
    private final HookManager hookManager;
    /**
     * Volatile so a Messages instance built by one thread in messages() is fully visible to others
     * reading it without the lock.
     */
    private volatile Messages messages;
    /**
     * Starts true and flips to false once in shutdown, making later shutdown calls no-ops;
     * isActive reports it.
     */
    private volatile boolean active = true;

    private AztrixCore(JavaPlugin plugin) {
        this.plugin = plugin;
        this.logger = new AztrixLogger(plugin);
        this.environment = new Environment();
        // Built after environment because createScheduler reads its isFolia result.
        this.scheduler = createScheduler(plugin, logger, environment);
        this.configManager = new ConfigManager(plugin);
        this.eventBus = new EventBus(plugin, logger);
        this.commandManager = new CommandManager(plugin, logger);
        this.hookManager = new HookManager(logger);
    }

    private static Scheduler createScheduler(JavaPlugin plugin, AztrixLogger logger,
                                             Environment environment) {
        if (!environment.isFolia()) {
            return new BukkitSchedulerService(plugin, logger);
        }

        // The Folia scheduler is loaded reflectively so its API is only touched on Folia.
        try {
            // The name is built from this class's own package, so the Folia service is looked up
            // alongside AztrixCore.
            String schedulerName = AztrixCore.class.getPackageName()
                    + ".internal.scheduler.FoliaSchedulerService";
            // Passing true initializes the class immediately, so a missing Folia API surfaces here
            // as a LinkageError rather than later.
            Class<?> serviceClass = Class.forName(schedulerName, true,
                    AztrixCore.class.getClassLoader());
            return (Scheduler) serviceClass
                    .getConstructor(JavaPlugin.class, AztrixLogger.class)
                    .newInstance(plugin, logger);
        } catch (ReflectiveOperationException | LinkageError error) {
            // On a detected Folia server, a failed load stops startup instead of falling back to
            // the Bukkit scheduler.
            throw new IllegalStateException(
                    "Folia was detected but its scheduler API is unavailable", error);
        }
    }

    /**
     * Attaches the shared runtime to a plugin bootstrap.
     */
    public static AztrixCore attach(JavaPlugin plugin) {
        AztrixCore core = new AztrixCore(plugin);
        core.logger.info("Aztrix Innovations " + AztrixVersion.STRING
                + " attached (" + core.environment + ")");
        return core;
    }

    /**
     * Stops only resources owned by this core and is safe to call repeatedly.
     */
    public void shutdown() {
        if (!active) return;
        active = false;
        // Event subscriptions are dropped before tasks are cancelled, then commands and hooks are
        // released.
        eventBus.unsubscribeAll();
        scheduler.cancelAll();
        commandManager.unregisterAll();
        hookManager.clear();
        logger.debug("Aztrix Innovations core shut down");
    }

    public boolean isActive() {
        return active;
    }

    public JavaPlugin plugin() {
        return plugin;
    }

    public AztrixLogger logger() {
        return logger;
    }

    public Environment environment() {
        return environment;
    }

    public Scheduler scheduler() {
        return scheduler;
    }

    public ConfigManager configs() {
        return configManager;
    }

    public EventBus events() {
        return eventBus;
    }

    public CommandManager commands() {
        return commandManager;
    }

    public HookManager hooks() {
        return hookManager;
    }

    public Messages messages() {
        Messages local = messages;
        if (local == null) {
            // The second read inside the lock stops two threads that both saw null from each
            // building a Messages instance.
            synchronized (this) {
                local = messages;
                if (local == null) {
                    messages = local = new Messages(configManager);
                }
            }
        }
        return local;
    }
}
