package dev.welrivia.command.sub;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * A single subcommand handler.
 */
public interface SubCommand {

    /** The subcommand word, e.g. {@code "status"}. */
    String getName();

    /** The permission required to run the subcommand. */
    String getPermission();

    /** Usage string shown in help, e.g. {@code "/azlag status"}. */
    String getUsage();

    /**
     * Executes the subcommand.
     *
     * @param sender the sender
     * @param args   arguments AFTER the subcommand name
     */
    void execute(CommandSender sender, String[] args);

    /** Tab-completion for arguments after the subcommand name. */
    default List<String> tabComplete(CommandSender sender, String[] args) {
        // The default offers no completions, so subcommands without arguments need not override
        // this.
        return List.of();
    }
}
