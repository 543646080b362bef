/*
 * Checks the library's core services against the stub server: the event bus, the command manager,
 * the hook manager, messages and the version check. Every test except the version one first calls
 * enable() and then reaches each service through plugin.core(). Events are fired through the
 * server's plugin manager and commands are run by label, so the assertions see what a listener or
 * a sender would see. Failures that the services only log are checked through the logged lines.
 */
package dev.welrivia.libs.innovations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welrivia.ServerTest;
import dev.welrivia.libs.innovations.api.command.AztrixCommand;
import dev.welrivia.libs.innovations.api.event.EventBus;
import dev.welrivia.libs.innovations.api.event.Subscription;
import dev.welrivia.libs.innovations.api.hook.HookManager;
import dev.welrivia.libs.innovations.api.message.Messages;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.junit.jupiter.api.Test;

class LibraryTest extends ServerTest {

    /**
     * A bare cancellable event that starts uncancelled, so the bus's third subscribe argument can
     * be tested against a cancelled event.
     */
    private static final class Ping extends Event implements Cancellable {
        private boolean cancelled;
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    }

    /** A command that answers "pong", under the alias "pp" and the permission "test.ping". */
    private static final class PingCommand implements AztrixCommand {
        @Override public String getName() { return "ping"; }
        @Override public List<String> getAliases() { return List.of("pp"); }
        @Override public String getPermission() { return "test.ping"; }
        @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            sender.sendMessage("pong");
            return true;
        }
        @Override public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }
    }

    @Test
    void eventBusDeliversByPriorityUntilUnsubscribed() {
        enable();
        EventBus events = plugin.core().events();
        StringBuilder seen = new StringBuilder();
        events.subscribe(Ping.class, EventPriority.HIGH, false, ping -> seen.append("high "));
        Subscription cancelling = events.subscribe(Ping.class, EventPriority.LOW, true, ping -> {
            seen.append("low ");
            ping.setCancelled(true);
        });
        events.subscribe(Ping.class, EventPriority.LOWEST, true, ping -> { throw new IllegalStateException("boom"); });
        events.subscribe(Ping.class, ping -> seen.append("normal "));
        server.getPluginManager().callEvent(new Ping());
        // Trace: the LOWEST handler throws and is only logged. LOW appends and cancels. The
        // two-argument handler, at NORMAL, is then skipped because the event is cancelled. HIGH
        // was subscribed with false as its third argument, so it still runs.
        assertEquals("low high ", seen.toString());
        assertTrue(logged.contains("Event handler for Ping threw an exception boom"));

        cancelling.close();
        assertFalse(cancelling.isActive());
        seen.setLength(0);
        server.getPluginManager().callEvent(new Ping());
        // With the cancelling handler closed, nothing cancels, so the NORMAL handler now runs
        // ahead of HIGH. The LOWEST handler still throws on each call.
        assertEquals("normal high ", seen.toString());

        // Disabling the plugin must drop every remaining subscription, so no handler appends after
        // it.
        server.getPluginManager().disablePlugin(plugin);
        seen.setLength(0);
        server.getPluginManager().callEvent(new Ping());
        assertEquals("", seen.toString());
    }

    @Test
    void commandManagerRegistersIntoTheCommandMapUntilUnregistered() {
        enable();
        plugin.core().commands().register(new PingCommand());
        var known = server.getCommandMap().getKnownCommands();
        Command ping = known.get("ping");
        assertEquals("test.ping", ping.getPermission());
        // One Command object answers to the name, the alias and the fallback label azlag:ping. Its
        // permission is taken from getPermission().
        assertTrue(known.get("pp") == ping && known.get("azlag:ping") == ping);
        var allowed = new Sender("test.ping");
        assertEquals(List.of("pong"), run(allowed, "pp"));
        // A sender without test.ping gets the stock refusal text instead of "pong".
        assertEquals(List.of("I'm sorry, but you do not have permission to perform this command."), run(new Sender(), "ping"));

        plugin.core().commands().unregisterAll();
        // No other plugin registered anything here, so removing this manager's labels leaves the
        // map empty.
        assertTrue(known.isEmpty());
    }

    @Test
    void unregisterAllLeavesAnotherPluginsCommandOfTheSameName() {
        enable();
        Command other = new Command("ping", "", "/ping", List.of()) {
            @Override public boolean execute(CommandSender sender, String label, String[] args) { return true; }
            @Override public List<String> tabComplete(CommandSender sender, String alias, String[] args) { return List.of(); }
        };
        server.getCommandMap().register("other", other);
        plugin.core().commands().register(new PingCommand());
        // Plain "ping" was claimed first by the other plugin, so the fallback label is used to
        // reach this one.
        assertEquals(List.of("pong"), run(new Sender("test.ping"), "azlag:ping"));

        plugin.core().commands().unregisterAll();
        var known = server.getCommandMap().getKnownCommands();
        // unregisterAll removes only the labels that point at its own command, so the other
        // plugin's "ping" survives while azlag:ping and the alias pp go.
        assertSame(other, known.get("ping"));
        assertFalse(known.containsKey("azlag:ping") || known.containsKey("pp"));
    }

    @Test
    void hookManagerMakesAHookOnceItsPluginIsEnabled() {
        enable();
        HookManager hooks = plugin.core().hooks();
        AtomicInteger made = new AtomicInteger();
        hooks.register("AzLag", target -> "hook of " + target.getName() + " #" + made.incrementAndGet());
        // Registering does not call the factory.
        assertEquals(0, made.get());
        assertEquals(Optional.of("hook of AzLag #1"), hooks.get("AzLag", String.class));
        // The first get builds the hook, and the second returns the cached value, still #1.
        assertEquals(Optional.of("hook of AzLag #1"), hooks.get("AzLag", String.class));
        hooks.clear();
        // clear drops cached hooks but keeps the registration, so the next get builds again and
        // gives #2.
        assertEquals(Optional.of("hook of AzLag #2"), hooks.get("AzLag", String.class));

        hooks.register("Missing", target -> "never");
        // With no enabled plugin of that name, get is empty rather than the factory's value.
        assertEquals(Optional.empty(), hooks.get("Missing", String.class));
    }

    @Test
    void hookManagerRemembersAFailedFactoryAndRefusesAnotherType() {
        enable();
        HookManager hooks = plugin.core().hooks();
        AtomicInteger calls = new AtomicInteger();
        hooks.register("AzLag", target -> {
            calls.incrementAndGet();
            throw new IllegalStateException("no api");
        });
        assertEquals(Optional.empty(), hooks.get("AzLag", Object.class));
        assertEquals(Optional.empty(), hooks.get("AzLag", Object.class));
        // The failure is remembered: the second get does not call the factory again.
        assertEquals(1, calls.get());
        assertTrue(logged.contains("Failed to hook into AzLag no api"));

        hooks.clear();
        hooks.register("AzLag", target -> 7);
        // The hook is an Integer, so asking for a String gives empty rather than a cast failure.
        assertEquals(Optional.empty(), hooks.get("AzLag", String.class));
        assertEquals(Optional.of(7), hooks.get("AzLag", Integer.class));
    }

    @Test
    void messagesRenderFromMessagesYmlAndFollowAReload() throws Exception {
        enable();
        Messages messages = plugin.core().messages();
        var sender = new Sender();
        messages.send(sender, "help-entry", "usage", "/azlag &cstatus");
        // The prefix is prepended and {usage} is filled in. The received line carries no colour
        // codes, unlike the string from of(...) below.
        assertEquals(List.of("[AzLag] /azlag status"), sender.received);
        // The uppercase &C still becomes the lowercase section-sign code. The leading white code
        // comes from the help-entry template itself.
        assertEquals("\u00a7f/azlag \u00a7cstatus", messages.of("help-entry", "usage", "/azlag &Cstatus"));
        // An unknown key falls back to the key text.
        assertEquals("no-such-key", messages.of("no-such-key"));

        Files.writeString(new File(plugin.getDataFolder(), "messages.yml").toPath(), "prefix: '&a>> '\nhelp-header: 'Hi {name}'\n");
        // The same Messages object follows the rewritten file after reloadAll, with no new lookup
        // needed.
        plugin.core().configs().reloadAll();
        assertEquals("\u00a7a>> ", messages.prefix());
        // Placeholders come as name/value pairs. The trailing unpaired argument is ignored.
        assertEquals("Hi Alex", messages.of("help-header", "name", "Alex", "unpaired"));
    }

    @Test
    void versionIsAtLeastComparesMajorThenMinor() {
        // Together these pin the version to major 1, minor 0. Version 0.9 passes on the lower
        // major, and 1.1 fails on the minor.
        assertTrue(AztrixVersion.isAtLeast(1, 0));
        assertTrue(AztrixVersion.isAtLeast(0, 9));
        assertFalse(AztrixVersion.isAtLeast(1, 1));
        assertFalse(AztrixVersion.isAtLeast(2, 0));
    }
}
