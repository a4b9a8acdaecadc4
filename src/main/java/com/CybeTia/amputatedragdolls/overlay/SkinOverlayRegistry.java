/*
 * Holds the process-wide list of overlay providers. register appends to it, and getProviders
 * returns a read-only view that ClientEntityLeaveHandler iterates on each capture.
 */
package com.CybeTia.amputatedragdolls.overlay;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry for ISkinOverlayProvider implementations.
 *
 * Providers added via {@link #register(ISkinOverlayProvider)} are queried for overlay
 * textures (blood wounds, equipment models, paint jobs, …).
 */
public final class SkinOverlayRegistry {

    /**
     * A copy-on-write list lets registration happen while a capture is iterating, without a
     * ConcurrentModificationException. Registering the same provider twice keeps both entries, so
     * it would be asked twice.
     */
    private static final List<ISkinOverlayProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    private SkinOverlayRegistry() {}

    public static void register(ISkinOverlayProvider provider) {
        PROVIDERS.add(provider);
    }

    public static List<ISkinOverlayProvider> getProviders() {
        return Collections.unmodifiableList(PROVIDERS);
    }
}
