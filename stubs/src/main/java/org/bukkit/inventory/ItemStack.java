// Stands in for the Paper server API: an amount of one material, without item meta.
package org.bukkit.inventory;

import org.bukkit.Material;

public final class ItemStack {
    private final Material type;
    private int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }
    /**
     * Type alone decides here; Bukkit also compares item meta.
     */
    public boolean isSimilar(ItemStack other) { return other != null && other.type == type; }
    @Override public ItemStack clone() { return new ItemStack(type, amount); }
}
