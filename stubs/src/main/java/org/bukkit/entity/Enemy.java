// Stands in for the Paper server API: any hostile creature.
package org.bukkit.entity;

public interface Enemy {
}
