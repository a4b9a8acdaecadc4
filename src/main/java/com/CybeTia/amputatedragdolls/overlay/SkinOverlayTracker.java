/*
 * Static map from entity id to its captured overlay textures; ClientEntityLeaveHandler fills it.
 */
package com.CybeTia.amputatedragdolls.overlay;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Client cache of captured overlay textures, keyed by entity ID.
 * Written by {@link ClientEntityLeaveHandler}.
 *
 * Overlays from multiple providers are concatenated into one list per entity.
 */
public final class SkinOverlayTracker {

    /**
     * Keys come from m_19879_. A later capture for the same id overwrites the earlier list.
     */
    public static final ConcurrentHashMap<Integer, List<ResourceLocation>> OVERLAYS =
            new ConcurrentHashMap<>();

    private SkinOverlayTracker() {}
}
