/*
 * Checks item merging: first through the plugin with a per-tick merge budget, then by calling
 * ItemMerger.merge directly. drop spawns stacks along the x axis of the first world. stacks()
 * reads every entity's amount in list order and assumes each one is an Item.
 */
package dev.welrivia.module.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welrivia.ServerTest;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ItemControlTest extends ServerTest {

    private Item drop(Material material, int amount, double x) {
        World world = server.getWorlds().get(0);
        return world.dropItem(new Location(world, x, 64, 0), new ItemStack(material, amount));
    }

    private List<Integer> stacks() {
        return server.getWorlds().get(0).getEntities().stream().map(entity -> ((Item) entity).getItemStack().getAmount()).toList();
    }

    @Test
    void itemsDroppedCloseTogetherMergeWithinTheBudgetUnlessTheMergeIsCancelled() throws Exception {
        // The budget drops from 64 to 1, so one merge per tick can be seen.
        writeConfig("merge-budget-per-tick: 64", "merge-budget-per-tick: 1");
        enable();
        drop(Material.STONE, 20, 0);
        drop(Material.STONE, 30, 1);
        drop(Material.STONE, 5, 1.5);
        drop(Material.STONE, 7, 10);
        tick(1);
        // Tick 1 spends the single merge joining 20 and 30 into 50. The 5 at x 1.5 must wait, and
        // the 7 at x 10 is too far to merge.
        assertEquals(List.of(50, 5, 7), stacks());
        tick(3);
        // A later tick merges the 5 into the 50, giving 55.
        assertEquals(List.of(55, 7), stacks());

        plugin.core().events().subscribe(ItemMergeEvent.class, event -> event.setCancelled(true));
        drop(Material.STONE, 3, 0.5);
        tick(2);
        // A listener cancelling ItemMergeEvent keeps the new 3 apart although it lies close to the
        // 55.
        assertEquals(List.of(55, 7, 3), stacks());
    }

    @Test
    void mergerMovesWhatFitsAndRefusesWhatMayNotMerge() {
        Item source = drop(Material.STONE, 40, 0);
        Item target = drop(Material.STONE, 50, 1);
        source.setPickupDelay(10);
        target.setTicksLived(100);
        source.setTicksLived(30);
        assertTrue(ItemMerger.merge(source, target, true, event -> {}));
        // 40 plus 50 on a 64 stack: 14 moves, leaving 26 in the source and 64 in the target.
        assertEquals(List.of(26, 64), stacks());
        // The target ends with the source's pickup delay 10 and its 30 ticks lived, not its own
        // 100.
        assertEquals(List.of(10, 30), List.of(target.getPickupDelay(), target.getTicksLived()));

        Item other = drop(Material.DIRT, 10, 1);
        Item small = drop(Material.STONE, 10, 1);
        assertFalse(ItemMerger.merge(source, target, false, event -> {}), "full target");
        assertFalse(ItemMerger.merge(other, small, false, event -> {}), "other item");
        small.setCustomName("Named");
        assertFalse(ItemMerger.merge(source, small, false, event -> {}), "named on one side only");
        source.setCustomName("Named");
        assertFalse(ItemMerger.merge(small, source, true, event -> {}), "named, protected");
        assertTrue(ItemMerger.merge(small, source, false, event -> {}));
        // All 10 from small fit into the 26, giving 36, and the emptied small is removed.
        assertEquals(List.of(36, 64, 10), stacks());
        assertFalse(small.isValid());
    }
}
