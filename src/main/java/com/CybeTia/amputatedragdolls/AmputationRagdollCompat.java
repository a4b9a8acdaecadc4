/*
 * Mod entry point, built by Forge through the @Mod annotation. The constructor registers the
 * client config spec, hooks client setup on the mod event bus, and subscribes the TACZ handler to
 * the Forge bus only when both the tacz and mobamputation mods are loaded. Client setup later
 * registers the entity-leave handler and, if present, the blood-overlay provider. Because config
 * registration happens in the constructor, it comes before any of the later handlers read config
 * values.
 */
package com.CybeTia.amputatedragdolls;

import com.CybeTia.amputatedragdolls.overlay.ClientEntityLeaveHandler;
import com.CybeTia.amputatedragdolls.overlay.SkinOverlayRegistry;
import com.CybeTia.amputatedragdolls.overlay.provider.BetterBloodOverlayProvider;
import com.CybeTia.amputatedragdolls.tacz.TaczAmputationHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Mod entry point for amputatedragdolls.
 *
 * ── What this mod does ───────────────────────────────────────────────────────
 *
 *  1. Limb hiding (core):
 *     Mob Amputation's amputation state, kept per entity ID in AmputationTracker,
 *     is applied to Ragdollified's ragdolls.  At render time, individual
 *     body-part models are hidden via Mixin.
 *
 *  2. General overlay capture:
 *     SkinOverlayTracker snapshots textures from living entities.
 *     ClientRagdollRendererMixin injects captured textures as
 *     HumanoidOverlay entries in ClientRagdollRenderer.overlaysFor().
 *
 *  3. Per-mod overlay adapters:
 *     Enabled only when the target mod is installed.
 *     betterbloodoverlay_1_20_1 → BetterBloodOverlayProvider.
 *
 *  4. TACZ gun-shot limb amputation (enabled when both tacz and mobamputation present):
 *     handled by TaczAmputationHandler.
 */
@Mod(AmputationRagdollCompat.MOD_ID)
public class AmputationRagdollCompat {

    public static final String MOD_ID = "amputatedragdolls";
    private static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public AmputationRagdollCompat() {
        // Register client-side config.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, AmputatedRagdollsConfig.SPEC);

        // Listening on the mod event bus for FMLClientSetupEvent means onClientSetup runs only
        // during client setup, not on a dedicated server.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onClientSetup);

        // TACZ handler is subscribed to MinecraftForge events only when both
        // TACZ and MobAmputation are loaded.
        if (ModList.get().isLoaded("tacz") && ModList.get().isLoaded("mobamputation")) {
            // Registering the class rather than an instance subscribes only its static event
            // methods; the mod-list check keeps the handler off the bus when either required mod
            // is absent.
            MinecraftForge.EVENT_BUS.register(TaczAmputationHandler.class);
            LOGGER.info("[amputatedragdolls] TACZ amputation handler registered.");
        } else {
            LOGGER.info("[amputatedragdolls] TACZ or MobAmputation not found — TACZ support disabled.");
        }
    }

    /**
     * Runs once during client setup; everything registered here is client-only.
     */
    private void onClientSetup(final FMLClientSetupEvent event) {
        // Register forge bus listener for client entity removal
        MinecraftForge.EVENT_BUS.register(ClientEntityLeaveHandler.class);

        // Register per-mod overlay providers (only when the target mod is present)
        if (ModList.get().isLoaded("betterbloodoverlay_1_20_1")) {
            // A fresh provider instance is handed to the registry only when the
            // betterbloodoverlay_1_20_1 mod id is loaded; otherwise no provider is added.
            SkinOverlayRegistry.register(new BetterBloodOverlayProvider());
            LOGGER.info("[amputatedragdolls] BetterBloodOverlay overlay provider queued.");
        }
    }
}
