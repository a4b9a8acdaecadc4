/*
 * Stand-in for Mob Amputation's EventHandlerServer, a small working replacement: its own settings
 * (which kinds of entity, which limbs) that the host can set, and the limbs detached from each
 * entity.
 */
package com.astryxion.mobamputation.common.core;

import com.astryxion.mobamputation.common.Limb;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class EventHandlerServer {
    public static final Set<EntityType<?>> SUPPORTED_ENTITIES = new HashSet<>(Set.of(EntityType.ZOMBIE));
    public static final Set<Limb> DISABLED_LIMBS = EnumSet.noneOf(Limb.class);
    /** Entity id to the limbs it has lost. */
    public static final Map<Integer, Set<Limb>> DETACHED = new ConcurrentHashMap<>();

    public static void detachLimb(LivingEntity entity, Limb limb) {
        DETACHED.computeIfAbsent(entity.m_19879_(), id -> EnumSet.noneOf(Limb.class)).add(limb);
    }

    public static boolean isSupported(LivingEntity entity) {
        return SUPPORTED_ENTITIES.contains(entity.m_6095_());
    }

    public static boolean isLimbEnabled(LivingEntity entity, Limb limb) {
        return !DISABLED_LIMBS.contains(limb);
    }
}
