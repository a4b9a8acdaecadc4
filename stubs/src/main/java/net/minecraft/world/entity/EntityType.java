/* Stand-in for Minecraft 1.20.1's EntityType: a kind of entity, known by its id. */
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.Zombie;

public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("minecraft:zombie");

    private final String id;

    public EntityType(String id) {
        this.id = id;
    }

    public String m_147048_() {
        return id;
    }
}
