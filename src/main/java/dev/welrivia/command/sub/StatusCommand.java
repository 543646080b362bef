/*
 * Prints a header, then one status-entry line per plugin module, in the order of the plugin's
 * module list.
 */
package dev.welrivia.command.sub;

import dev.welrivia.AzLagPlugin;
import dev.welrivia.libs.innovations.api.message.Messages;
import dev.welrivia.module.base.AzModule;

import org.bukkit.command.CommandSender;

/**
 * {@code /azlag status}: each module, whether config.yml switches it on and whether it runs.
 */
public final class StatusCommand implements SubCommand {

    private final AzLagPlugin plugin;

    public StatusCommand(AzLagPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public String getName() { return "status"; }
    @Override public String getPermission() { return "azlag.status"; }
    @Override public String getUsage() { return "/azlag status"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Messages are fetched on each run, so text changed by a reload shows at once.
        Messages messages = plugin.core().messages();
        messages.send(sender, "status-header");
        for (AzModule module : plugin.modules()) {
            // "enabled" reads config.yml as last validated and "running" asks the module itself,
            // so the two can differ.
            messages.send(sender, "status-entry", "module", module.getDisplayName(),
                    "enabled", String.valueOf(module.isEnabled()), "running", String.valueOf(module.isLoaded()));
        }
    }
}
