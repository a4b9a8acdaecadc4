/*
 * Gathers overlay textures for a living entity leaving a level that passes the m_5776_ check, once
 * the entity no longer passes m_6084_. It asks each provider from SkinOverlayRegistry in
 * registration order and appends their lists into one list. That list is stored in
 * SkinOverlayTracker.OVERLAYS under the entity's m_19879_ value.
 */
package com.CybeTia.amputatedragdolls.overlay;

import com.CybeTia.amputatedragdolls.AmputatedRagdollsConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Captures skin overlays from living entities that leave the client level while no longer
 * alive, asking every registered provider and storing the combined textures in
 * {@link SkinOverlayTracker}.
 */
public class ClientEntityLeaveHandler {

    private static final Logger LOGGER = LogManager.getLogger("amputatedragdolls");

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        // These guards run before any provider is asked, so turning off the capture setting skips
        // every provider call.
        if (!event.getLevel().m_5776_()) return;
        if (!AmputatedRagdollsConfig.ENABLE_OVERLAY_CAPTURE.get()) return;
        if (!(event.getEntity() instanceof LivingEntity entity)) return;

        // A still-alive entity is leaving for another reason (e.g. chunk unload), not dying.
        if (entity.m_6084_()) return;

        int id = entity.m_19879_();
        // Stays null until some provider returns textures, so an entity with no overlays allocates
        // no list and leaves the map untouched.
        List<ResourceLocation> captured = null;

        for (ISkinOverlayProvider provider : SkinOverlayRegistry.getProviders()) {
            try {
                List<ResourceLocation> locs = provider.getOverlayTextures(entity);
                if (locs != null && !locs.isEmpty()) {
                    if (captured == null) captured = new ArrayList<>();
                    // Duplicates across providers are kept as they come, in provider order.
                    captured.addAll(locs);
                }
            } catch (Exception e) {
                if (AmputatedRagdollsConfig.ENABLE_DEBUG_LOGGING.get()) {
                    LOGGER.warn("[amputatedragdolls] overlay provider {} threw: {}",
                            provider.getClass().getSimpleName(), e.getMessage());
                }
            }
        }

        if (captured != null && !captured.isEmpty()) {
            // put replaces any earlier list stored for the same id rather than merging with it.
            SkinOverlayTracker.OVERLAYS.put(id, captured);
            if (AmputatedRagdollsConfig.ENABLE_DEBUG_LOGGING.get()) {
                LOGGER.info("[amputatedragdolls] captured {} overlay(s) for entity id {}",
                        captured.size(), id);
            }
        }
    }
}
