/*
 * Routes /azlag to subcommands kept in a name-keyed map. The first argument picks a subcommand,
 * the sender's permission for it is checked, and the remaining arguments are passed on. With no
 * match, the sender gets a help list of only the subcommands they may run. Tab completion applies
 * the same permission filter, first to subcommand names and then by handing off to the chosen
 * subcommand.
 */
package dev.welrivia.command;

import dev.welrivia.command.sub.SubCommand;
import dev.welrivia.libs.innovations.api.command.AztrixCommand;
import dev.welrivia.libs.innovations.api.message.Messages;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * {@code /azlag}: dispatches to its subcommands by name.
 */
public final class AzLagCommand implements AztrixCommand {

    private final Messages messages;
    /**
     * Insertion order is kept, so help and completion list subcommands in the order they were
     * given. Lookups lowercase the typed name, so a name registered with capitals could never be
     * matched.
     */
    private final Map<String, SubCommand> subCommands = new LinkedHashMap<>();

    public AzLagCommand(Messages messages, List<SubCommand> subCommands) {
        this.messages = messages;
        // A later subcommand with the same name replaces the earlier one.
        subCommands.forEach(sub -> this.subCommands.put(sub.getName(), sub));
    }

    @Override
    public String getName() {
        return "azlag";
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        SubCommand sub = args.length == 0 ? null : subCommands.get(args[0].toLowerCase(Locale.ROOT));
        // No or an unknown subcommand shows the usages of those the sender may run.
        if (sub == null) {
            messages.send(sender, "help-header");
            subCommands.values().stream().filter(s -> sender.hasPermission(s.getPermission()))
                    .forEach(s -> messages.send(sender, "help-entry", "usage", s.getUsage()));
        } else if (!sender.hasPermission(sub.getPermission())) {
            messages.send(sender, "no-permission", "command", sub.getName());
        } else {
            // The subcommand's own name is stripped, so "/azlag reload x" passes ["x"].
            sub.execute(sender, Arrays.copyOfRange(args, 1, args.length));
        }
        // Returning true on every path keeps Bukkit from printing a usage message of its own.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return subCommands.values().stream()
                    .filter(s -> sender.hasPermission(s.getPermission()) && s.getName().startsWith(args[0].toLowerCase(Locale.ROOT)))
                    .map(SubCommand::getName).toList();
        }
        SubCommand sub = subCommands.get(args[0].toLowerCase(Locale.ROOT));
        return sub == null || !sender.hasPermission(sub.getPermission())
                ? List.of() : sub.tabComplete(sender, Arrays.copyOfRange(args, 1, args.length));
    }
}
