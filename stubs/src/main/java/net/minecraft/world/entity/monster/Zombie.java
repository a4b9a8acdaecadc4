/* Stand-in for Minecraft 1.20.1's Zombie. */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class Zombie extends LivingEntity {
    /**
     * Takes no level, unlike Minecraft's Zombie constructors.
     */
    public Zombie() {
        super(EntityType.ZOMBIE);
    }
}
