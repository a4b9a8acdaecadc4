/*
 * Reads wound texture locations for an entity from the WoundStore class by reflection. ensureInit
 * resolves three Field objects once and records success in initOk. getOverlayTextures then looks
 * up the entity's m_20148_ UUID in the static corpseWounds map, falling back to the wounds map.
 * Each wound object becomes its texLocation value. Any failure yields null, so
 * ClientEntityLeaveHandler simply gets nothing from this provider.
 */
package com.CybeTia.amputatedragdolls.overlay.provider;

import com.CybeTia.amputatedragdolls.overlay.ISkinOverlayProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads BetterBloodOverlay wound textures via reflection.
 *
 * BBO's {@code WoundStore} holds static maps of ClientWound objects. Two maps are checked,
 * both looked up by the entity's UUID:
 *
 * - {@code corpseWounds} — primary map.
 * - {@code wounds} — fallback when the first yields nothing.
 *
 * Reflection is resolved once, lazily, on first use.
 */
public class BetterBloodOverlayProvider implements ISkinOverlayProvider {

    private static final Logger LOGGER = LogManager.getLogger("amputatedragdolls");

    /**
     * Set only by ensureInit. They can be left partly assigned when a lookup fails midway, which
     * is why callers test initOk rather than these fields.
     */
    private static Field corpseWoundsField;
    private static Field woundsField;
    private static Field texLocationField;
    /**
     * Set before resolution starts, so a failed attempt is never retried and its warning is logged
     * once.
     */
    private static boolean initAttempted = false;
    private static boolean initOk = false;

    /** Returns true only when the BBO mod is loaded AND reflection was resolved successfully. */
    public static boolean isAvailable() {
        // The mod-loaded check runs first, so no Class.forName lookup happens when that mod id is
        // absent.
        if (!ModList.get().isLoaded("betterbloodoverlay_1_20_1")) return false;
        ensureInit();
        return initOk;
    }

    @Override
    @Nullable
    public List<ResourceLocation> getOverlayTextures(LivingEntity entity) {
        ensureInit();
        if (!initOk) return null;
        try {
            UUID uuid = entity.m_20148_();

            List<ResourceLocation> result = extractFromMap(corpseWoundsField, uuid);

            // Fall back to the wounds map.
            if (result == null || result.isEmpty()) {
                result = extractFromMap(woundsField, uuid);
            }

            // Empty is turned into null, matching the nullable contract.
            return (result != null && !result.isEmpty()) ? result : null;
        } catch (Exception e) {
            LOGGER.debug("[amputatedragdolls] BBO provider error for entity {}: {}",
                    entity.m_19879_(), e.getMessage());
            return null;
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    private List<ResourceLocation> extractFromMap(Field mapField, UUID uuid) throws Exception {
        // The wound element type is only known reflectively.
        Map<UUID, List<?>> map = (Map<UUID, List<?>>) mapField.get(null);
        List<?> wounds = map.get(uuid);
        if (wounds == null || wounds.isEmpty()) return null;

        List<ResourceLocation> locs = new ArrayList<>(wounds.size());
        for (Object wound : wounds) {
            Object loc = texLocationField.get(wound);
            // A wound whose texLocation is null or not a ResourceLocation is skipped, so the
            // result can be shorter than wounds or even empty.
            if (loc instanceof ResourceLocation rl) locs.add(rl);
        }
        return locs;
    }

    private static void ensureInit() {
        if (initAttempted) return;
        initAttempted = true;
        try {
            Class<?> woundStore = Class.forName(
                    "tailorworks.betterbloodoverlay_1_20_1.WoundStore");
            Class<?> clientWound = Class.forName(
                    "tailorworks.betterbloodoverlay_1_20_1.WoundStore$ClientWound");

            corpseWoundsField = woundStore.getDeclaredField("corpseWounds");
            corpseWoundsField.setAccessible(true);

            woundsField = woundStore.getDeclaredField("wounds");
            woundsField.setAccessible(true);

            texLocationField = clientWound.getDeclaredField("texLocation");
            texLocationField.setAccessible(true);

            // Set only after all three fields resolve, so a partial lookup leaves it false.
            initOk = true;
            LOGGER.info("[amputatedragdolls] BetterBloodOverlay overlay provider initialised.");
        } catch (Exception e) {
            LOGGER.warn("[amputatedragdolls] Could not init BBO overlay provider "
                    + "(BBO version mismatch?): {}", e.getMessage());
        }
    }
}
