// Stands in for the Paper server API: static access to the one running server.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import java.util.logging.Logger;

import org.bukkit.command.CommandMap;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }
    /**
     * Silently replaces any earlier server in this stub, unlike Bukkit, which throws once a server
     * is set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }
    public static Logger getLogger() { return server.getLogger(); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static CommandMap getCommandMap() { return server.getCommandMap(); }
    public static boolean isPrimaryThread() { return server.isPrimaryThread(); }
    public static GlobalRegionScheduler getGlobalRegionScheduler() { return server.getScheduler().getGlobalRegionScheduler(); }
    public static AsyncScheduler getAsyncScheduler() { return server.getScheduler().getAsyncScheduler(); }
}
