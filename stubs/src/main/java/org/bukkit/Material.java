// Stands in for the Paper server API: two materials and their stack sizes.
package org.bukkit;

public enum Material {
    STONE(64), DIRT(64);

    private final int maxStackSize;

    Material(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public int getMaxStackSize() { return maxStackSize; }
}
