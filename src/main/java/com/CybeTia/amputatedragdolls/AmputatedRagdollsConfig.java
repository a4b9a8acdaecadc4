/*
 * Builds the client-side Forge config spec by defining each option in a fixed order inside the
 * static initializer. Options are grouped into sections by push and pop calls, and SPEC is built
 * only once every option exists. The entry point registers SPEC, and other code then reads the
 * live values through get().
 */
package com.CybeTia.amputatedragdolls;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-side configuration for amputatedragdolls.
 */
public class AmputatedRagdollsConfig {

    /**
     * Declared before the static block so the builder already exists when the block runs; the
     * unassigned static finals below are all assigned in that block.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // ── Debug ─────────────────────────────────────────────────────────────────

    /**
     * When true, prints one-time INFO messages confirming each render hook fires.
     * Useful after a Ragdollified/BBO update to verify compat is still working.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_DEBUG_LOGGING;

    // ── Overlay ───────────────────────────────────────────────────────────────

    public static final ForgeConfigSpec.BooleanValue ENABLE_OVERLAY_CAPTURE;

    // ── TACZ ──────────────────────────────────────────────────────────────────

    /** Whether TACZ limb amputation is active. */
    public static final ForgeConfigSpec.BooleanValue TACZ_ENABLE;

    /**
     * Probability (0.0–1.0) that a TACZ headshot removes the head.
     * Default is 0.75 (75 %).
     */
    public static final ForgeConfigSpec.DoubleValue TACZ_HEADSHOT_CHANCE;

    /**
     * Probability (0.0–1.0) that a TACZ body shot amputates a randomly selected
     * limb (arm or leg).  A limb is chosen first from {@code {LEFT_ARM, RIGHT_ARM,
     * LEFT_LEG, RIGHT_LEG}}, then this chance is applied.
     * Default is 0.20 (20 % → ~5 % per limb per shot).
     */
    public static final ForgeConfigSpec.DoubleValue TACZ_LIMB_CHANCE;

    // ── Build spec ────────────────────────────────────────────────────────────

    public static final ForgeConfigSpec SPEC;

    static {
        // Defined before any push, so this key sits at the top level of the file rather than
        // inside a section.
        ENABLE_DEBUG_LOGGING = BUILDER.comment(
                "If true, logs one-time INFO messages confirming that render hooks and",
                "overlay providers are firing.  Leave OFF in normal play; enable temporarily",
                "after a Ragdollified/BBO update to verify compat is still working."
        ).define("enableDebugLogging", false);

        // Every key defined between this push and the pop below is nested under "overlay", so the
        // next option's full path is overlay.enableOverlayCapture.
        BUILDER.comment(
                "Settings for the general skin-overlay capture system.",
                "When enabled, overlay textures (from BBO, or any mod that",
                "registers an ISkinOverlayProvider) are preserved on ragdolls."
        ).push("overlay");

        ENABLE_OVERLAY_CAPTURE = BUILDER.comment(
                "Enable capturing overlay textures from living entities and replaying them",
                "on their ragdolls.  Disable if you experience visual conflicts with other",
                "rendering mods."
        ).define("enableOverlayCapture", true);

        // Closes "overlay" so the following push starts a sibling section rather than a nested
        // one.
        BUILDER.pop();

        // Opens "tacz"; the three keys defined before the next pop become tacz.enable,
        // tacz.headshotChance and tacz.limbChance.
        BUILDER.comment(
                "Settings for TACZ gun-shot limb amputation.",
                "Requires both TACZ and Mob Amputation (Reborn) to be installed.",
                "If either is absent these settings have no effect."
        ).push("tacz");

        TACZ_ENABLE = BUILDER.comment(
                "Enable limb amputation when a mob is shot with a TACZ gun."
        ).define("enable", true);

        // defineInRange attaches the 0.0–1.0 bounds to the spec, so a stored value outside that
        // range fails validation instead of being used as a probability.
        TACZ_HEADSHOT_CHANCE = BUILDER.comment(
                "Probability (0.0–1.0) that a TACZ headshot amputates the head.",
                "Default 0.75 — i.e. 75 % of headshots remove the head."
        ).defineInRange("headshotChance", 0.75, 0.0, 1.0);

        // Worked number: the limb is picked from four options, so the default 0.20 gives 0.20 ÷ 4
        // = 0.05 chance per specific limb.
        TACZ_LIMB_CHANCE = BUILDER.comment(
                "Probability (0.0–1.0) that a TACZ body shot amputates a random limb.",
                "A random limb (left/right arm or leg) is selected first, then this",
                "chance is applied.  Effective per-limb rate = this value ÷ 4.",
                "Default 0.20 → ~5 % per limb per shot."
        ).defineInRange("limbChance", 0.20, 0.0, 1.0);

        BUILDER.pop();

        // Must come after the last pop so every pushed section is closed; the resulting SPEC is
        // the object handed to ModLoadingContext at mod construction.
        SPEC = BUILDER.build();
    }
}
