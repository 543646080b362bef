package dev.welrivia.libs.innovations.api.command;

import java.util.List;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;

/**
 * A command registered through the {@link CommandManager}: it runs and tab-completes itself.
 */
public interface AztrixCommand extends CommandExecutor, TabCompleter {

    /** The command label, e.g. {@code "azlag"}. */
    String getName();

    /** Further labels the command answers to. */
    default List<String> getAliases() {
        // None by default, so only the name answers.
        return List.of();
    }

    /** The permission a sender needs to run the command, or {@code null} for none. */
    default String getPermission() {
        // A null permission means no sender is refused.
        return null;
    }
}
