// Stands in for the Paper server API: a player, online until kicked.
package org.bukkit.entity;

public class Player extends LivingEntity {
    private boolean online = true;

    /**
     * A player here has no location: getLocation gives null and getWorld throws.
     */
    public Player() { super(EntityType.PLAYER, null); }

    public boolean isOnline() { return online; }
    @Override public boolean isValid() { return online; }
    public void kickPlayer(String message) { online = false; }
}
