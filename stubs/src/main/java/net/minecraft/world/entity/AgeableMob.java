/* Stand-in for Minecraft 1.20.1's AgeableMob: a mob that grows up. */
package net.minecraft.world.entity;

public class AgeableMob extends LivingEntity {
    public AgeableMob(EntityType<? extends AgeableMob> type) {
        super(type);
    }
}
