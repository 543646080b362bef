package dev.welrivia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the stand-in server with the plugin loaded from its plugin.yml, as the server loads it.
 */
public abstract class ServerTest {

    @TempDir
    protected File folder;
    protected Server server;
    protected AzLagPlugin plugin;
    /** What the plugin logged, with the messages of its errors. */
    protected final List<String> logged = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler() {
        @Override public void publish(LogRecord record) {
            // Appends the thrown message so tests can match error text in one string.
            logged.add(record.getMessage() + (record.getThrown() == null ? "" : " " + record.getThrown().getMessage()));
        }
        @Override public void flush() {}
        @Override public void close() {}
    };

    @BeforeEach
    void load() throws Exception {
        server = new Server(folder);
        // Loads the compiled classes and plugin.yml from the build output, so the project must be
        // built before the tests run.
        plugin = (AzLagPlugin) server.getPluginManager().loadPlugin(new File("target/classes"));
        plugin.getLogger().addHandler(handler);
    }

    @AfterEach
    void unload() {
        // Runs even when enabling failed, so no module or task outlives the test.
        server.getPluginManager().disablePlugin(plugin);
        plugin.getLogger().removeHandler(handler);
    }

    protected void enable() {
        server.getPluginManager().enablePlugin(plugin);
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.getScheduler().tick();
    }

    /** Ticks the server until the condition holds, for at most five seconds. */
    protected void tickUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of about 10 ms give roughly five seconds; when time runs out it returns
        // quietly and the caller checks the condition.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            tick(1);
            Thread.sleep(10);
        }
    }

    /** The bundled config.yml, with each {@code from} replaced by the {@code to} after it. */
    public static String bundledConfig(String... replacements) throws IOException {
        try (InputStream in = ServerTest.class.getResourceAsStream("/config.yml")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Needs an even count; a "from" that is absent changes nothing, so a mistyped one
            // silently tests the bundled file.
            for (int i = 0; i < replacements.length; i += 2) text = text.replace(replacements[i], replacements[i + 1]);
            return text;
        }
    }

    protected void writeConfig(String... replacements) throws IOException {
        // The data folder does not exist until the plugin first writes into it.
        plugin.getDataFolder().mkdirs();
        Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), bundledConfig(replacements));
    }

    /** Runs a console line as the sender and returns what it was sent. */
    protected List<String> run(Sender sender, String line) {
        sender.received.clear();
        server.getCommandMap().dispatch(sender, line);
        // The live list is returned and cleared by the next run, so read it before running again.
        return sender.received;
    }

    /** A sender that keeps what it is sent, without colour codes. */
    protected static final class Sender implements CommandSender {
        public final List<String> received = new ArrayList<>();
        private final Set<String> permissions;

        public Sender(String... permissions) { this.permissions = Set.of(permissions); }

        /**
         * Drops each section sign with the code character after it.
         */
        @Override public void sendMessage(String message) { received.add(message.replaceAll("\u00a7.", "")); }
        /**
         * Only the listed permissions are held; there is no operator fallback.
         */
        @Override public boolean hasPermission(String permission) { return permissions.contains(permission); }
    }
}
