package dev.welrivia.libs.innovations.internal.command;

import dev.welrivia.libs.innovations.api.command.AztrixCommand;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A {@link Command} shell registered dynamically into Bukkit's command map.
 *
 * <p>Every {@code execute} and {@code tabComplete} call is forwarded to the owning
 * {@link AztrixCommand} while the plugin is enabled.
 */
public final class DynamicCommand extends Command {

    private final JavaPlugin plugin;
    private final AztrixCommand delegate;

    public DynamicCommand(JavaPlugin plugin, AztrixCommand delegate) {
        super(delegate.getName(),
                "",
                "/" + delegate.getName(),
                delegate.getAliases());
        this.plugin = plugin;
        this.delegate = delegate;
        // Without a permission the command stays open to every sender at the map level; the
        // delegate may still check further.
        if (delegate.getPermission() != null) {
            setPermission(delegate.getPermission());
        }
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Returning true after the plugin is disabled means the command silently does nothing
        // instead of showing the usage text.
        if (!plugin.isEnabled()) {
            return true;
        }
        return delegate.onCommand(sender, this, label, args);
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        if (!plugin.isEnabled()) {
            return List.of();
        }
        List<String> result = delegate.onTabComplete(sender, this, alias, args);
        // Tab completion always gets a list, since delegates may return null.
        return result == null ? List.of() : result;
    }
}
