package dev.welrivia.libs.innovations.api.message;

import dev.welrivia.libs.innovations.api.config.Config;
import dev.welrivia.libs.innovations.api.config.ConfigManager;
import dev.welrivia.libs.innovations.util.TextUtil;

import org.bukkit.command.CommandSender;

/**
 * Renders messages from {@code messages.yml}.
 *
 * <p>The file carries a {@code prefix} applied to every sent message.
 */
public final class Messages {

    /** File name of the message bundle. */
    public static final String FILE_NAME = "messages.yml";

    private final Config config;

    public Messages(ConfigManager configManager) {
        // Loads through the shared manager, so reloadAll on the manager also refreshes these
        // messages.
        this.config = configManager.load(FILE_NAME);
    }

    /** @return the raw, uncoloured message for key, or {@code key} when missing. */
    public String rawOf(String key) {
        // Falls back to the key itself, so a missing entry shows its key instead of null.
        return config.getString(key, key);
    }

    /** Resolves a message, applying placeholder pairs and colour codes. */
    public String of(String key, String... placeholders) {
        // Placeholders are substituted before colouring, so colour codes inside placeholder values
        // are turned into colours too.
        return TextUtil.colorize(TextUtil.applyPlaceholders(rawOf(key), placeholders));
    }

    /** Resolves and sends a prefixed message to receiver. */
    public void send(CommandSender receiver, String key, String... placeholders) {
        receiver.sendMessage(prefix() + of(key, placeholders));
    }

    /** Sends an already-built message to receiver, prefixed and colourised. */
    public void sendText(CommandSender receiver, String text) {
        receiver.sendMessage(prefix() + TextUtil.colorize(text));
    }

    /** @return the configurable, colourised prefix prepended to every message. */
    public String prefix() {
        // Read on every send, so a changed prefix applies straight after reload; with no prefix
        // configured, messages are sent without one.
        return TextUtil.colorize(config.getString("prefix", ""));
    }

    public void reload() {
        config.reload();
    }
}
