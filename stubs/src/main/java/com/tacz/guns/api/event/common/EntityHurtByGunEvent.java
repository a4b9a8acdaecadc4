/* Stand-in for TACZ's EntityHurtByGunEvent: a Forge event for an entity hit by a gun. */
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class EntityHurtByGunEvent extends Event {
    private final Entity hurtEntity;
    private final boolean headShot;
    private final LogicalSide logicalSide;

    public EntityHurtByGunEvent(Entity hurtEntity, boolean headShot, LogicalSide logicalSide) {
        this.hurtEntity = hurtEntity;
        this.headShot = headShot;
        this.logicalSide = logicalSide;
    }

    public Entity getHurtEntity() {
        return hurtEntity;
    }

    public boolean isHeadShot() {
        return headShot;
    }

    public LogicalSide getLogicalSide() {
        return logicalSide;
    }

    /** Posted after the hit has been dealt. */
    public static class Post extends EntityHurtByGunEvent {
        public Post(Entity hurtEntity, boolean headShot, LogicalSide logicalSide) {
            super(hurtEntity, headShot, logicalSide);
        }
    }
}
