package dev.welrivia.libs.innovations.api.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Writes through the owning plugin's logger, so every line carries the plugin's name.
 */
public final class AztrixLogger {

    private final Logger logger;

    public AztrixLogger(JavaPlugin plugin) {
        // Handlers added to the plugin logger, as the tests do, see every line written here.
        this.logger = plugin.getLogger();
    }

    public void info(String message) {
        logger.info(message);
    }

    /** Logged at {@link Level#FINE}, so it stays hidden unless the logger is turned up. */
    public void debug(String message) {
        logger.fine(message);
    }

    public void warn(String message, Throwable error) {
        logger.log(Level.WARNING, message, error);
    }

    public void severe(String message) {
        logger.severe(message);
    }

    public void severe(String message, Throwable error) {
        // The throwable goes on the log record, so handlers get the stack trace and its message.
        logger.log(Level.SEVERE, message, error);
    }
}
