package com.CybeTia.amputatedragdolls;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps entity ID -> missing limbs bitmask.
 * Used during ragdoll rendering to apply amputation state.
 */
public class AmputationTracker {
    // Entity ID -> Bitmask of missing limbs
    public static final ConcurrentHashMap<Integer, Integer> MISSING_LIMBS = new ConcurrentHashMap<>();
}
