package dev.welrivia;

import dev.welrivia.command.AzLagCommand;
import dev.welrivia.command.sub.ReloadCommand;
import dev.welrivia.command.sub.StatusCommand;
import dev.welrivia.config.PluginConfig;
import dev.welrivia.libs.innovations.AztrixCore;
import dev.welrivia.module.base.AzModule;
import dev.welrivia.module.item.ItemControlModule;
import dev.welrivia.module.mob.MobControlModule;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin bootstrap: attaches Aztrix Innovations, validates config.yml, starts the modules it
 * switches on and registers {@code /azlag}.
 */
public final class AzLagPlugin extends JavaPlugin {

    /**
     * Both modules are built once here and kept for the plugin's life; reload and enable only
     * restart them.
     */
    private final List<AzModule> modules = List.of(new ItemControlModule(this), new MobControlModule(this));
    private AztrixCore core;
    private volatile FileConfiguration settings;

    @Override
    public void onEnable() {
        core = AztrixCore.attach(this);
        // Creating the messages writes messages.yml when it is absent.
        core.messages();
        // An invalid config.yml disables the plugin before any module or command starts, so
        // onDisable finds no loaded module.
        try {
            settings = PluginConfig.load(this);
        } catch (IllegalArgumentException e) {
            core.logger().severe("config.yml is invalid: " + e.getMessage());
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        applyModules();
        core.commands().register(new AzLagCommand(core.messages(),
                List.of(new StatusCommand(this), new ReloadCommand(this))));
    }

    @Override
    public void onDisable() {
        // Only loaded modules are stopped, so one switched off or never started gets no second
        // onDisable.
        modules.stream().filter(AzModule::isLoaded).forEach(AzModule::onDisable);
        if (core != null) {
            core.shutdown();
        }
    }

    /**
     * Reads config.yml and messages.yml again and restarts the modules; an invalid config.yml
     * throws before anything changes.
     */
    public void reload() {
        // Runs first, so an invalid config.yml throws before messages.yml is read again or any
        // module changes.
        settings = PluginConfig.load(this);
        core.configs().reloadAll();
        applyModules();
    }

    /** (Re)starts each module that config.yml switches on and stops each one it switches off. */
    private void applyModules() {
        for (AzModule module : modules) {
            // A module that fails is logged and skipped; the others still start or stop.
            try {
                if (module.isEnabled()) {
                    module.reload();
                } else if (module.isLoaded()) {
                    module.onDisable();
                }
            } catch (Exception e) {
                core.logger().severe("Module " + module.getId() + " failed to start", e);
            }
        }
    }

    public AztrixCore core() {
        return core;
    }

    /** config.yml as last validated. */
    public FileConfiguration settings() {
        return settings;
    }

    public List<AzModule> modules() {
        return modules;
    }
}
