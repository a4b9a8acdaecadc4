/* Stand-in for Minecraft 1.20.1's LivingEntity: an entity that can be a baby. */
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    private boolean baby;

    public LivingEntity(EntityType<? extends LivingEntity> type) {
        super(type);
    }

    public boolean m_6162_() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }
}
