// Stands in for the Paper server API: loads plugins through their plugin.yml, enables and
// disables them, and calls events on the listeners registered for them.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    private final Server server;
    private final Map<String, JavaPlugin> plugins = new ConcurrentHashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    public PluginManager(Server server) { this.server = server; }

    /** Loads a plugin jar, or a folder of classes, through the plugin.yml at its root. */
    public Plugin loadPlugin(File file) throws Exception {
        var loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
        YamlConfiguration description;
        try (var reader = new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8)) {
            description = YamlConfiguration.loadConfiguration(reader);
        }
        String name = description.getString("name", null);
        var plugin = (JavaPlugin) loader.loadClass(description.getString("main", null)).getConstructor().newInstance();
        plugin.init(server, name, new File(server.getPluginsFolder(), name), loader);
        plugins.put(name, plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) { return plugins.get(name); }
    public boolean isPluginEnabled(String name) { return plugins.containsKey(name) && plugins.get(name).isEnabled(); }
    public void enablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(true); }
    /**
     * Disabling here only flips the state and calls onDisable, where the server also cancels the
     * plugin's tasks and unregisters its listeners.
     */
    public void disablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(false); }

    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        // The plugin argument is ignored, so listeners outlive their plugin's disabling, and
        // nothing stops a disabled plugin from registering, which the server refuses.
        registrations.add(new Registration(event, listener, priority, executor, ignoreCancelled));
    }

    public void unregisterEvents(Listener listener) { registrations.removeIf(registration -> registration.listener == listener); }

    /** Runs the listeners by priority; one that throws is logged and the next still runs. */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Registration registration : registrations) {
                if (registration.priority != priority || !registration.event.isInstance(event)
                        || registration.ignoreCancelled && event instanceof Cancellable cancellable && cancellable.isCancelled())
                    continue;
                try {
                    registration.executor.execute(registration.listener, event);
                } catch (Throwable t) {
                    server.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), t);
                }
            }
        }
    }

    private record Registration(Class<? extends Event> event, Listener listener, EventPriority priority,
                                EventExecutor executor, boolean ignoreCancelled) {}
}
