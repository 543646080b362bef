// Stands in for the Paper server API: a few entity types, one or more of each mob family.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE(Monster.class), CREEPER(Monster.class), COW(Animals.class), PIG(Animals.class),
    VILLAGER(AbstractVillager.class), SQUID(WaterMob.class), BAT(Ambient.class), IRON_GOLEM(Mob.class),
    ARMOR_STAND(LivingEntity.class), ITEM(Item.class), PLAYER(Player.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) { this.entityClass = entityClass; }

    public Class<? extends Entity> getEntityClass() { return entityClass; }
}
