// Stands in for the Paper server API: a dropped item. Items here are dropped by no one and are
// never made to live for ever, so they have no owner or thrower and always age.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack itemStack;
    private int pickupDelay;

    public Item(Location location, ItemStack itemStack) {
        super(EntityType.ITEM, location);
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() { return itemStack; }
    public void setItemStack(ItemStack itemStack) { this.itemStack = itemStack; }
    public int getPickupDelay() { return pickupDelay; }
    public void setPickupDelay(int pickupDelay) { this.pickupDelay = pickupDelay; }
    public UUID getOwner() { return null; }
    public UUID getThrower() { return null; }
    public boolean isUnlimitedLifetime() { return false; }
    public boolean willAge() { return true; }
    /**
     * Both are fixed here; in Paper setCanPlayerPickup and setCanMobPickup can turn them off.
     */
    public boolean canPlayerPickup() { return true; }
    public boolean canMobPickup() { return true; }
}
