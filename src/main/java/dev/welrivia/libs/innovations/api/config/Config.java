package dev.welrivia.libs.innovations.api.config;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A YAML file in the plugin data folder, written from the plugin jar when absent.
 */
public final class Config {

    private final JavaPlugin plugin;
    private final String fileName;
    /**
     * Volatile, and replaced whole on reload, so readers on other threads see either the old or
     * the new document.
     */
    private volatile FileConfiguration yaml;

    public Config(JavaPlugin plugin, String fileName) {
        this.plugin = plugin;
        this.fileName = fileName;
        reload();
    }

    /** Reads the file again; a file deleted since is first restored from the jar. */
    public void reload() {
        File file = new File(plugin.getDataFolder(), fileName);
        // Only restored when the jar holds a file of that name; otherwise the missing file loads
        // as an empty document and getString returns the default.
        if (!file.exists() && plugin.getResource(fileName) != null) {
            plugin.saveResource(fileName, false);
        }
        yaml = YamlConfiguration.loadConfiguration(file);
    }

    public String getString(String path, String def) {
        return yaml.getString(path, def);
    }
}
