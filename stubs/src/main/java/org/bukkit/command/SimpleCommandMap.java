// Stands in for the Paper server API: the command map, which checks a command's permission.
package org.bukkit.command;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleCommandMap implements CommandMap {
    protected final Map<String, Command> knownCommands = new ConcurrentHashMap<>();

    /** Takes {@code prefix:name} always, the name and each alias only while no other command holds them. */
    @Override public boolean register(String fallbackPrefix, Command command) {
        knownCommands.put(fallbackPrefix + ":" + command.getName().toLowerCase(Locale.ROOT), command);
        command.getAliases().forEach(alias -> knownCommands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command));
        command.register(this);
        return knownCommands.putIfAbsent(command.getName().toLowerCase(Locale.ROOT), command) == null;
    }

    @Override public Map<String, Command> getKnownCommands() { return knownCommands; }

    @Override public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        Command command = knownCommands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) return false;
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage("I'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        // A command that throws propagates as is here; Bukkit wraps it in a CommandException.
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
