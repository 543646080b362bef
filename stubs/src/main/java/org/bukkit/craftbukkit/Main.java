// Stands in for the Paper server: the host of the example. It loads a plugin jar through its
// plugin.yml, enables it, and reads lines from standard input: each is a console command, except
//   spawn <entity type> <x> <z> <spawn reason>   spawns a mob at height 64
//   drop <material> <amount> <x> <z>             drops a stack at height 64
//   tick <n>                                     runs n server ticks
// At the end of input it disables the plugin.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        File jar = new File(args[0]).getAbsoluteFile();
        var server = new Server(jar.getParentFile());
        // Only the one jar named by the first argument is loaded, where a real server loads every
        // plugin in its plugins folder.
        Plugin plugin = server.getPluginManager().loadPlugin(jar);
        server.getPluginManager().enablePlugin(plugin);
        World world = server.getWorlds().get(0);
        var in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            switch (words[0]) {
                case "spawn" -> {
                    Entity mob = world.spawnEntity(at(world, words[2], words[3]),
                            EntityType.valueOf(words[1].toUpperCase(Locale.ROOT)), SpawnReason.valueOf(words[4].toUpperCase(Locale.ROOT)));
                    System.out.println((mob.isValid() ? "spawned " : "spawn cancelled: ") + mob.getType() + "; " + describe(mob.getLocation().getChunk()));
                }
                case "drop" -> {
                    Item item = world.dropItem(at(world, words[3], words[4]),
                            new ItemStack(Material.valueOf(words[1].toUpperCase(Locale.ROOT)), Integer.parseInt(words[2])));
                    System.out.println((item.isValid() ? "dropped " : "drop cancelled: ") + words[2] + " " + item.getItemStack().getType()
                            + "; " + describe(item.getLocation().getChunk()));
                }
                case "tick" -> {
                    // Ticks run back to back on this thread as fast as the loop goes, where a real
                    // server paces itself at twenty ticks a second.
                    for (int i = 0; i < Integer.parseInt(words[1]); i++) server.getScheduler().tick();
                    System.out.println("ran " + words[1] + " ticks; " + world.getEntities().stream()
                            .map(entity -> entity.getLocation().getChunk()).distinct().map(Main::describe).collect(Collectors.joining("; ")));
                }
                default -> {
                    if (!server.getCommandMap().dispatch(server.getConsoleSender(), line)) System.out.println("Unknown command: " + words[0]);
                }
            }
        }
        server.getPluginManager().disablePlugin(plugin);
    }

    private static Location at(World world, String x, String z) {
        return new Location(world, Double.parseDouble(x), 64, Double.parseDouble(z));
    }

    private static String describe(Chunk chunk) {
        return "chunk " + chunk.getX() + "," + chunk.getZ() + " holds " + Arrays.stream(chunk.getEntities())
                .map(entity -> entity instanceof Item item ? item.getItemStack().getAmount() + " " + item.getItemStack().getType() : entity.getType().name())
                .collect(Collectors.joining(", "));
    }
}
