package dev.welrivia.config;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads config.yml from the data folder, writing the bundled one when absent, and validates it.
 */
public final class PluginConfig {

    public static final String FILE_NAME = "config.yml";

    private PluginConfig() {
    }

    /**
     * The file is taken as loaded, without defaults, so a missing path reads as missing.
     *
     * @throws IllegalArgumentException listing every problem of the file
     */
    public static FileConfiguration load(JavaPlugin plugin) {
        // Writes the bundled file only when none exists; an edited file is never overwritten.
        plugin.saveDefaultConfig();
        FileConfiguration config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), FILE_NAME));
        // The bundled config.yml from the jar is read as a second document and handed to the
        // validator beside the file.
        ConfigValidator.validate(config, YamlConfiguration.loadConfiguration(
                new InputStreamReader(plugin.getResource(FILE_NAME), StandardCharsets.UTF_8)));
        return config;
    }
}
