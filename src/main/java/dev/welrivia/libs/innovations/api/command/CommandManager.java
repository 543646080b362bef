package dev.welrivia.libs.innovations.api.command;

import dev.welrivia.libs.innovations.api.logging.AztrixLogger;
import dev.welrivia.libs.innovations.internal.command.DynamicCommand;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registers commands at runtime — without touching {@code plugin.yml}.
 *
 * <p>If a command is declared in {@code plugin.yml}, its {@link PluginCommand} executor is
 * bound directly. Otherwise the command is registered dynamically into Bukkit's command map.
 * Either way, execution and tab-completion are handled by the {@link AztrixCommand}.
 */
public final class CommandManager {

    private final JavaPlugin plugin;
    private final AztrixLogger logger;
    /**
     * Only commands that went through the command map are tracked here; plugin.yml commands are
     * left to Bukkit and never unregistered by this manager.
     */
    private final List<DynamicCommand> dynamicCommands = new CopyOnWriteArrayList<>();

    public CommandManager(JavaPlugin plugin, AztrixLogger logger) {
        this.plugin = plugin;
        this.logger = logger;
    }

    /**
     * Registers the supplied command so it is invoked by its {@link AztrixCommand#getName()}.
     */
    public void register(AztrixCommand command) {
        // A plugin.yml entry wins: binding its executor avoids registering a second command under
        // the same name.
        PluginCommand pluginCommand = plugin.getCommand(command.getName());
        if (pluginCommand != null) {
            pluginCommand.setExecutor(command);
            pluginCommand.setTabCompleter(command);
            return;
        }

        CommandMap commandMap = resolveCommandMap();
        if (commandMap == null) {
            logger.severe("Could not register command '" + command.getName()
                    + "': not in plugin.yml and the command map is unreachable.");
            return;
        }

        DynamicCommand dynamicCommand = new DynamicCommand(plugin, command);
        // The lower-cased plugin name becomes the fallback prefix, so the command also answers to
        // "plugin:name" when another plugin already holds the bare name.
        commandMap.register(plugin.getName().toLowerCase(Locale.ROOT), dynamicCommand);
        // Tracked only after a successful register call, so unregisterAll touches nothing that was
        // never added to the map.
        dynamicCommands.add(dynamicCommand);
        logger.debug("Dynamically registered command '" + command.getName() + "'");
    }

    /**
     * Unregisters every dynamically registered command and removes it from the known
     * commands of the command map.
     */
    public void unregisterAll() {
        // Skips reflection entirely when nothing was registered dynamically.
        if (dynamicCommands.isEmpty()) {
            return;
        }
        CommandMap commandMap = resolveCommandMap();
        Map<String, Command> knownCommands = commandMap == null ? null : resolveKnownCommands(commandMap);

        for (DynamicCommand dynamicCommand : dynamicCommands) {
            if (commandMap != null) {
                // Detaches the command from the map first; known-command entries are then removed
                // separately below.
                dynamicCommand.unregister(commandMap);
            }
            if (knownCommands != null) {
                // Removes every key pointing at this instance, which covers the plain name, the
                // prefixed name and each alias in one pass; identity comparison leaves other
                // plugins' commands with equal names alone.
                knownCommands.values().removeIf(registered -> registered == dynamicCommand);
            }
        }
        // Clearing afterwards lets register be called again after unregisterAll without leaving
        // stale entries.
        dynamicCommands.clear();
    }

    private CommandMap resolveCommandMap() {
        try {
            // Catches Throwable rather than an exception so a missing method on older servers (a
            // NoSuchMethodError) also falls through to reflection.
            return Bukkit.getCommandMap();
        } catch (Throwable ignored) {
            // Fall back to reflection for forks that do not expose the CommandMap API.
        }
        try {
            Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            field.setAccessible(true);
            return (CommandMap) field.get(Bukkit.getServer());
        } catch (ReflectiveOperationException e) {
            // A null map makes register log and skip, and unregisterAll skip the map steps.
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Command> resolveKnownCommands(CommandMap commandMap) {
        try {
            return commandMap.getKnownCommands();
        } catch (Throwable ignored) {
            // Fall back to reflection (SimpleCommandMap keeps this as a declared field).
        }
        try {
            Field field = SimpleCommandMap.class.getDeclaredField("knownCommands");
            field.setAccessible(true);
            return (Map<String, Command>) field.get(commandMap);
        } catch (Throwable e) {
            // A null result only skips the cleanup of known-command entries; unregistering from
            // the map still happens.
            return null;
        }
    }
}
