// Stands in for the Paper server API: a command from plugin.yml. This stand-in reads no commands
// from plugin.yml, so JavaPlugin.getCommand finds none and every command goes into the command map.
package org.bukkit.command;

public final class PluginCommand {
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    /**
     * Nothing here reads the executor or the tab completer; in Bukkit the command's execute runs
     * this executor.
     */
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter tabCompleter) { this.tabCompleter = tabCompleter; }
}
