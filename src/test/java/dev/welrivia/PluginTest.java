/*
 * Runs the plugin end to end on the test server from ServerTest. The tests cover startup and
 * shutdown, refusal of a broken config.yml, /azlag help with permission checks and completion, the
 * status listing, and reloads that either apply or are rejected. Each test enables the plugin
 * itself, so writeConfig calls made before enable() decide what it starts with.
 */
package dev.welrivia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.command.Command;
import org.junit.jupiter.api.Test;

class PluginTest extends ServerTest {

    /**
     * Every line a sender receives carries this prefix; Sender strips colour codes, so only plain
     * text is compared.
     */
    private static final String PREFIX = "[AzLag] ";

    @Test
    void startWritesBothFilesAndRegistersAzlagUntilDisabled() {
        enable();
        assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
        assertTrue(new File(plugin.getDataFolder(), "messages.yml").isFile());
        // "Bukkit" appears because the Folia marker class is absent from the test classpath.
        assertTrue(logged.contains("Aztrix Innovations 1.0.0 attached (Bukkit, Java " + Runtime.version().feature() + ")"));
        var known = server.getCommandMap().getKnownCommands();
        // Both the plain label and the plugin-namespaced label are registered.
        assertTrue(known.containsKey("azlag") && known.containsKey("azlag:azlag"));
        assertTrue(plugin.modules().stream().allMatch(module -> module.isLoaded()));

        server.getPluginManager().disablePlugin(plugin);
        // After disable, the command map is empty and no module reports running.
        assertTrue(known.isEmpty());
        assertFalse(plugin.modules().stream().anyMatch(module -> module.isLoaded()));
    }

    @Test
    void brokenConfigStopsTheStartWithEveryProblemInOneMessage() throws Exception {
        // Replacement pairs: a budget of 0, an unknown whitelist name, and a critical TPS above
        // the warning level.
        writeConfig("merge-budget-per-tick: 64", "merge-budget-per-tick: 0",
                "whitelist: [VILLAGER]", "whitelist: [DRAGONFLY]", "tps-critical: 14.0", "tps-critical: 19.0");
        enable();
        // The failed load disables the plugin before any command is registered.
        assertFalse(plugin.isEnabled());
        assertTrue(server.getCommandMap().getKnownCommands().isEmpty());
        // All problems come in one log line joined by "; ". A budget of 0 breaks two range rules,
        // so it is reported twice.
        assertEquals(List.of("config.yml is invalid: item-control.merge-budget-per-tick must be between 1.0 and 2.147483647E9; "
                + "item-control.merge-budget-per-tick must be between 1.0 and 1024.0; "
                + "monitor.alerts.tps-critical must not exceed tps-warning; mob-control.whitelist: unknown value DRAGONFLY"),
                logged.stream().filter(line -> line.startsWith("config.yml")).toList());
    }

    @Test
    void azlagShowsUsagesRefusesAndCompletesByPermission() {
        enable();
        var statusOnly = new Sender("azlag.status");
        List<String> help = List.of(PREFIX + "Commands:", PREFIX + "/azlag status");
        assertEquals(help, run(statusOnly, "azlag"));
        // An unknown subcommand gets the same help as none at all.
        assertEquals(help, run(statusOnly, "azlag bogus"));
        // The refusal names the subcommand the sender lacked permission for.
        assertEquals(List.of(PREFIX + "You may not run /azlag reload."), run(statusOnly, "azlag reload"));

        Command azlag = server.getCommandMap().getKnownCommands().get("azlag");
        // The empty prefix matches every name, and the permission filter leaves only status.
        assertEquals(List.of("status"), azlag.tabComplete(statusOnly, "azlag", new String[] {""}));
        assertEquals(List.of("reload"), azlag.tabComplete(new Sender("azlag.status", "azlag.reload"), "azlag", new String[] {"re"}));
        // Without azlag.reload, completion after "reload" is empty.
        assertEquals(List.of(), azlag.tabComplete(statusOnly, "azlag", new String[] {"reload", ""}));
    }

    @Test
    void statusShowsEachModule() {
        enable();
        assertEquals(List.of(PREFIX + "Modules:", PREFIX + "Item Control - enabled: true, running: true",
                PREFIX + "Mob Control - enabled: true, running: true"), run(new Sender("azlag.status"), "azlag status"));
    }

    @Test
    void reloadAppliesAChangedFileAndRefusesABrokenOne() throws Exception {
        enable();
        var admin = new Sender("azlag.status", "azlag.reload");
        // Switching item-control off and editing messages.yml shows that a reload rereads both
        // files.
        writeConfig("item-control:\n  enabled: true", "item-control:\n  enabled: false");
        Path messages = new File(plugin.getDataFolder(), "messages.yml").toPath();
        Files.writeString(messages, Files.readString(messages).replace("&aReloaded", "&aFreshly reloaded"));
        assertEquals(List.of(PREFIX + "Freshly reloaded config.yml and messages.yml."), run(admin, "azlag reload"));
        // Index 1 is the first entry after the header; Item Control comes first in the module
        // list.
        assertEquals(PREFIX + "Item Control - enabled: false, running: false", run(admin, "azlag status").get(1));

        // "far" is no number, so the reload is refused and the state of the last good reload
        // stays: item control off, mob control running.
        writeConfig("merge-radius: 2.5", "merge-radius: far");
        assertEquals(List.of(PREFIX + "config.yml is invalid and was not applied: item-control.merge-radius has an invalid type or value"),
                run(admin, "azlag reload"));
        assertEquals(List.of(PREFIX + "Modules:", PREFIX + "Item Control - enabled: false, running: false",
                PREFIX + "Mob Control - enabled: true, running: true"), run(admin, "azlag status"));
    }
}
