/*
 * On the server logical side of a gun hurt event, may detach one limb from a living victim through
 * EventHandlerServer methods called by reflection. The victim must pass m_6084_ and must not be an
 * AgeableMob or Zombie for which m_6162_ holds. It must also be accepted by isSupported. A
 * headshot targets HEAD with the headshot chance, and any other hit targets a random body limb
 * with the limb chance. isLimbEnabled decides last, before detachLimb runs.
 */
package com.CybeTia.amputatedragdolls.tacz;

import com.CybeTia.amputatedragdolls.AmputatedRagdollsConfig;
import com.astryxion.mobamputation.common.Limb;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;

import java.lang.reflect.Method;
import java.util.Random;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TaczAmputationHandler {

    private static final Logger LOGGER = LogManager.getLogger("amputatedragdolls");
    private static final Random RANDOM = new Random();

    /**
     * Null until ensureInit resolves it; while it is null, processAmputation returns before doing
     * anything.
     */
    private static Method detachLimbMethod;
    private static Method isSupportedMethod;
    private static Method isLimbEnabledMethod;
    /**
     * Set before the lookup, so a failed resolution is logged once and never retried.
     */
    private static boolean initAttempted = false;

    /**
     * Non-headshots pick from these four with equal odds, each one in four.
     */
    private static final Limb[] BODY_LIMBS = {
        Limb.LEFT_ARM, Limb.RIGHT_ARM, Limb.LEFT_LEG, Limb.RIGHT_LEG
    };

    @SubscribeEvent
    public static void onGunHurt(EntityHurtByGunEvent.Post event) {
        if (!AmputatedRagdollsConfig.TACZ_ENABLE.get()) return;
        // Hits reported on the client logical side are ignored.
        if (!event.getLogicalSide().isServer()) return;
        if (!(event.getHurtEntity() instanceof LivingEntity victim)) return;

        boolean isHeadShot = event.isHeadShot();

        if (AmputatedRagdollsConfig.ENABLE_DEBUG_LOGGING.get()) {
            LOGGER.info("[amputatedragdolls] EntityHurtByGunEvent.Post fired: entity={}, headshot={}",
                    victim.m_19879_(), isHeadShot);
        }

        processAmputation(victim, isHeadShot);
    }

    private static void processAmputation(LivingEntity victim, boolean isHeadShot) {
        if (!victim.m_6084_()) return;
        if (victim instanceof AgeableMob ageableMob && ageableMob.m_6162_()) return;
        if (victim instanceof Zombie zombie && zombie.m_6162_()) return;

        // Resolution happens lazily, on the first hit that passes the entity checks above.
        ensureInit();
        // Only this method is tested. If isSupported failed to resolve, invokeIsSupported returns
        // false and the hit is skipped. If only isLimbEnabled failed, invokeIsLimbEnabled returns
        // true and the limb is allowed.
        if (detachLimbMethod == null) return;

        if (!invokeIsSupported(victim)) {
            if (AmputatedRagdollsConfig.ENABLE_DEBUG_LOGGING.get()) {
                LOGGER.info("[amputatedragdolls] Entity {} ({}) not supported by MobAmputation — skipping.",
                        victim.m_19879_(), victim.m_6095_().m_147048_());
            }
            return;
        }

        Limb targetLimb;
        double chance;

        if (isHeadShot) {
            targetLimb = Limb.HEAD;
            chance = AmputatedRagdollsConfig.TACZ_HEADSHOT_CHANCE.get();
        } else {
            targetLimb = pickLimb();
            chance = AmputatedRagdollsConfig.TACZ_LIMB_CHANCE.get();
        }

        // nextDouble is in [0,1), so a chance of 0.25 passes for draws below 0.25, about one hit
        // in four. A chance of 0 never passes, and 1 or more always does.
        if (RANDOM.nextDouble() >= chance) return;

        // The roll has already been spent here, so a disabled limb cancels the hit instead of
        // picking a different one.
        if (!invokeIsLimbEnabled(victim, targetLimb)) {
            if (AmputatedRagdollsConfig.ENABLE_DEBUG_LOGGING.get()) {
                LOGGER.info("[amputatedragdolls] Limb {} disabled in MobAmputation config — skipping.", targetLimb.name());
            }
            return;
        }

        invokeDetachLimb(victim, targetLimb);
    }

    private static Limb pickLimb() {
        // nextInt(4) yields an index from 0 to 3.
        return BODY_LIMBS[RANDOM.nextInt(BODY_LIMBS.length)];
    }

    private static void ensureInit() {
        if (initAttempted) return;
        initAttempted = true;
        try {
            Class<?> cls = Class.forName("com.astryxion.mobamputation.common.core.EventHandlerServer");
            detachLimbMethod = cls.getDeclaredMethod("detachLimb", LivingEntity.class, Limb.class);
            detachLimbMethod.setAccessible(true);
            isSupportedMethod = cls.getDeclaredMethod("isSupported", LivingEntity.class);
            isSupportedMethod.setAccessible(true);
            isLimbEnabledMethod = cls.getDeclaredMethod("isLimbEnabled", LivingEntity.class, Limb.class);
            isLimbEnabledMethod.setAccessible(true);
            LOGGER.info("[amputatedragdolls] Resolved EventHandlerServer methods via reflection.");
        } catch (Exception e) {
            LOGGER.error("[amputatedragdolls] Could not resolve MobAmputation methods — " +
                    "TACZ amputation will not fire. (MobAmputation version mismatch?): {}", e.getMessage());
        }
    }

    private static boolean invokeIsSupported(LivingEntity entity) {
        // A missing method, or a call that throws, counts as unsupported, so the victim is
        // skipped.
        if (isSupportedMethod == null) return false;
        try {
            return (boolean) isSupportedMethod.invoke(null, entity);
        } catch (Exception e) {
            LOGGER.debug("[amputatedragdolls] isSupported check failed for {}: {}", entity.m_19879_(), e.getMessage());
            return false;
        }
    }

    private static boolean invokeIsLimbEnabled(LivingEntity entity, Limb limb) {
        // The default is the opposite of invokeIsSupported: a missing method or a failed call
        // treats the limb as enabled.
        if (isLimbEnabledMethod == null) return true;
        try {
            return (boolean) isLimbEnabledMethod.invoke(null, entity, limb);
        } catch (Exception e) {
            LOGGER.debug("[amputatedragdolls] isLimbEnabled check failed: {}", e.getMessage());
            return true;
        }
    }

    private static void invokeDetachLimb(LivingEntity entity, Limb limb) {
        try {
            // detachLimbMethod is non-null here because processAmputation returns earlier
            // otherwise. A failed call is logged at warn whether or not debug logging is on.
            detachLimbMethod.invoke(null, entity, limb);
            if (AmputatedRagdollsConfig.ENABLE_DEBUG_LOGGING.get()) {
                LOGGER.info("[amputatedragdolls] detachLimb invoked for entity {} limb {}", entity.m_19879_(), limb.name());
            }
        } catch (Exception e) {
            LOGGER.warn("[amputatedragdolls] detachLimb invoke failed for entity {}: {}", entity.m_19879_(), e.getMessage());
        }
    }
}
