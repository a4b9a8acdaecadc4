/* Stand-in for Minecraft 1.20.1's Entity: id, UUID, type and whether it is alive. */
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private boolean alive = true;

    public Entity(EntityType<?> type) {
        this.type = type;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public boolean m_6084_() {
        return alive;
    }

    /**
     * Only clears the flag that m_6084_ reads, unlike Minecraft, whose kill removes the entity.
     */
    public void kill() {
        alive = false;
    }
}
