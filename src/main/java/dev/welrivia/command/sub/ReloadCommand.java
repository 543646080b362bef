package dev.welrivia.command.sub;

import dev.welrivia.AzLagPlugin;

import org.bukkit.command.CommandSender;

/**
 * {@code /azlag reload}: reads config.yml and messages.yml again and restarts the modules.
 */
public final class ReloadCommand implements SubCommand {

    private final AzLagPlugin plugin;

    public ReloadCommand(AzLagPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public String getName() { return "reload"; }
    @Override public String getPermission() { return "azlag.reload"; }
    @Override public String getUsage() { return "/azlag reload"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // An invalid config.yml throws before the settings change; the sender gets its problem
        // list instead.
        try {
            plugin.reload();
            // Sent after the reload, so the reply already uses the new messages.yml text.
            plugin.core().messages().send(sender, "reload-done");
        } catch (IllegalArgumentException e) {
            // The modules keep running as they were.
            plugin.core().messages().send(sender, "reload-failed", "errors", e.getMessage());
        }
    }
}
