/*
 * Merges one dropped item entity into another of the same kind, moving as much of the source stack
 * as the target can hold. merge first checks compatibility, then passes an ItemMergeEvent to the
 * supplied consumer, and checks again because listeners may have changed either entity.
 * Compatibility requires the item-state methods to exist at runtime, both entities to be valid and
 * in the same world, and names, owner and thrower to match. Persistent data must be empty, pickup
 * and ageing state must match, and the stacks must be similar with room left in the target.
 */
package dev.welrivia.module.item;

import java.util.Objects;
import java.util.function.Consumer;

import org.bukkit.entity.Item;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.inventory.ItemStack;

final class ItemMerger {
    /**
     * Probed once at class load; if any method is missing, compatible returns false and no merge
     * ever happens.
     */
    private static final boolean HAS_ITEM_STATE_API = hasItemStateApi();

    private ItemMerger() {}

    private static boolean hasItemStateApi() {
        try {
            // Each name is looked up with no parameters, and the first missing one throws
            // NoSuchMethodException.
            for (String name : new String[] { "isUnlimitedLifetime", "willAge", "canPlayerPickup", "canMobPickup" })
                Item.class.getMethod(name);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    static boolean merge(Item source, Item target, boolean protectNamed, Consumer<ItemMergeEvent> events) {
        if (!compatible(source, target, protectNamed))
            return false;
        var event = new ItemMergeEvent(source, target);
        events.accept(event);
        if (event.isCancelled() || !compatible(source, target, protectNamed))
            return false; // compatibility is checked again after the event has been dispatched
        // Both stacks are changed as clones and written back through setItemStack.
        var sourceStack = source.getItemStack().clone();
        var targetStack = target.getItemStack().clone();
        // Example: source 40 and target 50 of max 64 give moved = min(40, 14) = 14, so the target
        // becomes 64 and the source 26; compatible ensures the target is below max, so moved is at
        // least 1.
        int moved = Math.min(sourceStack.getAmount(), targetStack.getMaxStackSize() - targetStack.getAmount());
        targetStack.setAmount(targetStack.getAmount() + moved);
        target.setItemStack(targetStack);
        // The longer pickup delay wins, so merging never lets the item be picked up sooner.
        target.setPickupDelay(Math.max(source.getPickupDelay(), target.getPickupDelay()));
        // The smaller age is kept, floored at 1: ages 200 and 5000 give 200.
        target.setTicksLived(Math.max(1, Math.min(source.getTicksLived(), target.getTicksLived())));
        // Remove the source only when its whole stack moved; otherwise write back the reduced
        // amount.
        if (moved == sourceStack.getAmount())
            source.remove();
        else {
            sourceStack.setAmount(sourceStack.getAmount() - moved);
            source.setItemStack(sourceStack);
        }
        return true;
    }

    private static boolean compatible(Item source, Item target, boolean protectNamed) {
        // The equals check stops an entity from merging into itself.
        if (!HAS_ITEM_STATE_API || source.equals(target) || !source.isValid() || !target.isValid() || !source.getWorld().equals(target.getWorld()))
            return false;
        // With protectNamed, any custom name blocks the merge, even when both names are equal.
        if (protectNamed && (source.getCustomName() != null || target.getCustomName() != null))
            return false;
        if (!Objects.equals(source.getCustomName(), target.getCustomName())
                || !Objects.equals(source.getOwner(), target.getOwner())
                || !Objects.equals(source.getThrower(), target.getThrower())
                || !source.getPersistentDataContainer().isEmpty()
                || !target.getPersistentDataContainer().isEmpty()
                || source.getPickupDelay() >= Short.MAX_VALUE
                || target.getPickupDelay() >= Short.MAX_VALUE
                || source.isUnlimitedLifetime()
                || target.isUnlimitedLifetime()
                || !source.willAge()
                || !target.willAge()
                || source.canPlayerPickup() != target.canPlayerPickup()
                || source.canMobPickup() != target.canMobPickup())
            return false;

        // isSimilar compares type and metadata but ignores amount; a max stack size of 1 rules out
        // unstackable items.
        var sourceStack = source.getItemStack();
        var targetStack = target.getItemStack();
        return sourceStack.getAmount() > 0
                && targetStack.getAmount() > 0
                && targetStack.isSimilar(sourceStack)
                && targetStack.getMaxStackSize() > 1
                && targetStack.getAmount() < targetStack.getMaxStackSize();
    }
}
