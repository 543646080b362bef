// Stands in for the Paper server API: the server's commands by label.
package org.bukkit.command;

import java.util.Map;

public interface CommandMap {
    boolean register(String fallbackPrefix, Command command);
    Map<String, Command> getKnownCommands();
    boolean dispatch(CommandSender sender, String commandLine);
}
