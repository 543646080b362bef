// Stands in for the Paper server API: a few materials and their stack sizes.
package org.bukkit;

public enum Material {
    STONE(64), DIRT(64), ENDER_PEARL(16), DIAMOND_SWORD(1);

    private final int maxStackSize;

    Material(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public int getMaxStackSize() { return maxStackSize; }
}
