/*
 * Injects into Ragdollified's ClientRagdollRenderer to hide amputated parts, suppress their blood
 * decals and add captured overlays. The HEAD hook on renderMobRagdoll stores the ragdoll's
 * original entity id in a static field, and the RETURN hook resets it to -1. The four part-render
 * hooks read that field through isAmputated, look up the entity's bitmask in
 * AmputationTracker.MISSING_LIMBS, and cancel drawing for parts whose bit is set. The blood hook
 * uses the id passed to it directly, so it does not depend on that field. overlaysFor adds one
 * HumanoidOverlay per texture that SkinOverlayTracker holds for the entity, using a model read
 * once by reflection and then cached.
 */
package com.CybeTia.amputatedragdolls.mixin;

import com.CybeTia.amputatedragdolls.AmputatedRagdollsConfig;
import com.CybeTia.amputatedragdolls.AmputationTracker;
import com.CybeTia.amputatedragdolls.overlay.SkinOverlayTracker;
import com.astryxion.mobamputation.common.Limb;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.raiiiden.ragdollified.RagdollPart;
import com.raiiiden.ragdollified.RagdollTransform;
import com.raiiiden.ragdollified.client.ClientRagdoll;
import com.raiiiden.ragdollified.client.ClientRagdollRenderer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Targets Ragdollified's ClientRagdollRenderer for three purposes:
 *
 * 1. Hide amputated parts (all four renderHumanoidPartPhysics / Tinted overloads).
 *
 * 2. Hide blood decals on amputated parts — intercepts renderBloodPart() via a
 *    @Inject HEAD cancellable hook so no blood is drawn on limbs that have
 *    been removed.
 *
 * 3. Inject captured overlays — in overlaysFor(), after Ragdollified collects
 *    its native overlay list, we append a HumanoidOverlay for every texture the
 *    SkinOverlayTracker has snapshotted from the dying entity.
 */
@SuppressWarnings("unused")
@Mixin(value = ClientRagdollRenderer.class, remap = false)
public class ClientRagdollRendererMixin {
    private static final Logger amputatedragdolls$LOGGER = LogManager.getLogger("amputatedragdolls");
    /**
     * One-shot flags, one per hook, so each debug message is logged at most once per game session.
     */
    private static volatile boolean amputatedragdolls$loggedOld = false;
    private static volatile boolean amputatedragdolls$loggedOldTinted = false;
    private static volatile boolean amputatedragdolls$loggedScaled = false;
    private static volatile boolean amputatedragdolls$loggedScaledTinted = false;
    private static volatile boolean amputatedragdolls$loggedBloodPart = false;

    // Current entity ID being rendered — set/cleared by renderMobRagdoll hooks.
    private static int amputatedragdolls$currentRenderEntityId = -1;

    // Cache the HumanoidModel used by Ragdollified internally
    private static HumanoidModel<?> amputatedragdolls$cachedModel = null;

    // ── Entity capture hooks ──────────────────────────────────────────────────

    /**
     * Capture the current entity ID before rendering and clear it after.
     */
    @Inject(
        method = "renderMobRagdoll",
        at = @At("HEAD")
    )
    private static void amputatedragdolls$captureEntityId(
            ClientRagdoll ragdoll,
            ClientRagdoll.TransformSnapshot snapshot,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            float partialTicks,
            double renderDistance,
            CallbackInfo ci
    ) {
        // The original entity id is the same key AmputationTracker.MISSING_LIMBS and
        // SkinOverlayTracker.OVERLAYS are indexed by.
        amputatedragdolls$currentRenderEntityId = ragdoll.getOriginalEntityId();
    }

    @Inject(
        method = "renderMobRagdoll",
        at = @At("RETURN")
    )
    private static void amputatedragdolls$clearEntityId(
            ClientRagdoll ragdoll,
            ClientRagdoll.TransformSnapshot snapshot,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            float partialTicks,
            double renderDistance,
            CallbackInfo ci
    ) {
        // Resetting here keeps part renders that happen outside renderMobRagdoll from reading the
        // previous mob's id and hiding its parts.
        amputatedragdolls$currentRenderEntityId = -1;
    }

    // ── Hide hooks ────────────────────────────────────────────────────────────

    @Inject(
        method = "renderHumanoidPartPhysics(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;Lnet/minecraft/client/model/geom/ModelPart;Lcom/raiiiden/ragdollified/RagdollTransform;Lcom/raiiiden/ragdollified/RagdollTransform;ILcom/raiiiden/ragdollified/RagdollPart;)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private static void amputatedragdolls$hidePart(
            PoseStack poseStack,
            VertexConsumer vc,
            ModelPart modelPart,
            RagdollTransform transform,
            RagdollTransform prevTransform,
            int packedLight,
            RagdollPart part,
            CallbackInfo ci
    ) {
        // require = 0 lets the mixin apply even if this overload does not exist; cancelling at
        // HEAD skips the whole draw of that part.
        if (amputatedragdolls$isAmputated(part)) {
            if (AmputatedRagdollsConfig.ENABLE_DEBUG_LOGGING.get()) {
                if (!amputatedragdolls$loggedOld) { amputatedragdolls$loggedOld = true; amputatedragdolls$LOGGER.info("hide hook fired: renderHumanoidPartPhysics (old overload)"); }
            }
            ci.cancel();
        }
    }

    @Inject(
        method = "renderHumanoidPartPhysicsTinted(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;Lnet/minecraft/client/model/geom/ModelPart;Lcom/raiiiden/ragdollified/RagdollTransform;Lcom/raiiiden/ragdollified/RagdollTransform;ILcom/raiiiden/ragdollified/RagdollPart;FFFF)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private static void amputatedragdolls$hidePartTinted(
            PoseStack poseStack,
            VertexConsumer vc,
            ModelPart modelPart,
            RagdollTransform transform,
            RagdollTransform prevTransform,
            int packedLight,
            RagdollPart part,
            float r,
            float g,
            float b,
            float a,
            CallbackInfo ci
    ) {
        // Same check as the plain overload; the tint components are ignored because a hidden part
        // draws nothing at all.
        if (amputatedragdolls$isAmputated(part)) {
            if (AmputatedRagdollsConfig.ENABLE_DEBUG_LOGGING.get()) {
                if (!amputatedragdolls$loggedOldTinted) { amputatedragdolls$loggedOldTinted = true; amputatedragdolls$LOGGER.info("hide hook fired: renderHumanoidPartPhysicsTinted (old overload)"); }
            }
            ci.cancel();
        }
    }

    /**
     * Hides specific parts when the scaled overload (with HumanoidScale) is called.
     */
    @Inject(
        method = "renderHumanoidPartPhysics(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;Lnet/minecraft/client/model/geom/ModelPart;Lcom/raiiiden/ragdollified/RagdollTransform;Lcom/raiiiden/ragdollified/RagdollTransform;ILcom/raiiiden/ragdollified/RagdollPart;Lcom/raiiiden/ragdollified/client/ClientRagdollRenderer$HumanoidScale;)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 1
    )
    private static void amputatedragdolls$hidePartScaled(
            PoseStack poseStack,
            VertexConsumer vc,
            ModelPart modelPart,
            RagdollTransform transform,
            RagdollTransform prevTransform,
            int packedLight,
            RagdollPart part,
            @Coerce Object scale,
            CallbackInfo ci
    ) {
        // require = 1 makes this injection mandatory, so mixin application reports an error if the
        // scaled overload cannot be matched; @Coerce lets the HumanoidScale argument be received
        // as Object.
        if (amputatedragdolls$isAmputated(part)) {
            if (AmputatedRagdollsConfig.ENABLE_DEBUG_LOGGING.get()) {
                if (!amputatedragdolls$loggedScaled) { amputatedragdolls$loggedScaled = true; amputatedragdolls$LOGGER.info("hide hook fired: renderHumanoidPartPhysics (scaled overload)"); }
            }
            ci.cancel();
        }
    }

    /**
     * Same as the scaled hook, but for the Tinted version.
     */
    @Inject(
        method = "renderHumanoidPartPhysicsTinted(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;Lnet/minecraft/client/model/geom/ModelPart;Lcom/raiiiden/ragdollified/RagdollTransform;Lcom/raiiiden/ragdollified/RagdollTransform;ILcom/raiiiden/ragdollified/RagdollPart;FFFFLcom/raiiiden/ragdollified/client/ClientRagdollRenderer$HumanoidScale;)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 1
    )
    private static void amputatedragdolls$hidePartTintedScaled(
            PoseStack poseStack,
            VertexConsumer vc,
            ModelPart modelPart,
            RagdollTransform transform,
            RagdollTransform prevTransform,
            int packedLight,
            RagdollPart part,
            float r,
            float g,
            float b,
            float a,
            @Coerce Object scale,
            CallbackInfo ci
    ) {
        // Mandatory like the untinted scaled hook; colour and scale arguments play no part in the
        // decision.
        if (amputatedragdolls$isAmputated(part)) {
            if (AmputatedRagdollsConfig.ENABLE_DEBUG_LOGGING.get()) {
                if (!amputatedragdolls$loggedScaledTinted) { amputatedragdolls$loggedScaledTinted = true; amputatedragdolls$LOGGER.info("hide hook fired: renderHumanoidPartPhysicsTinted (scaled overload)"); }
            }
            ci.cancel();
        }
    }

    // ── BBO blood decal suppression ───────────────────────────────────────────

    /**
     * Intercepts Ragdollified's renderBloodPart() so we can:
     *   a) Look up the ragdoll's original entity ID (passed as ragdollId).
     *   b) Check whether the specific body part is still present.
     *   c) Cancel the render if that limb is missing, preventing blood from
     *      being drawn on a non-existent limb.
     *
     * Signature of the target method:
     *   renderBloodPart(Object, String, ModelPart, PoseStack, MultiBufferSource,
     *                   RagdollTransform, RagdollTransform, int,
     *                   RagdollPart, HumanoidScale)
     */
    @Inject(
        method = "renderBloodPart(Ljava/lang/Object;Ljava/lang/String;Lnet/minecraft/client/model/geom/ModelPart;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/raiiiden/ragdollified/RagdollTransform;Lcom/raiiiden/ragdollified/RagdollTransform;ILcom/raiiiden/ragdollified/RagdollPart;Lcom/raiiiden/ragdollified/client/ClientRagdollRenderer$HumanoidScale;)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 0   // non-fatal: if the method is missing, the mod still loads
    )
    private static void amputatedragdolls$hideBloodPart(
            Object ragdollId,
            String partName,
            ModelPart part,
            PoseStack poseStack,
            MultiBufferSource buffer,
            RagdollTransform transform,
            RagdollTransform torso,
            int light,
            RagdollPart ragdollPart,                     // HEAD / LEFT_ARM / etc.
            @Coerce Object scale,                        // ClientRagdollRenderer.HumanoidScale
            CallbackInfo ci
    ) {
        // Only Integer IDs are looked up — the same key used in
        // AmputationTracker.MISSING_LIMBS.
        if (!(ragdollId instanceof Integer entityId)) {
            // Any non-Integer id, including null, skips the lookup and leaves the decal drawn
            // normally.
            return;
        }
        // Uses the id passed into renderBloodPart rather than currentRenderEntityId, so this works
        // even when no renderMobRagdoll call is in progress.
        Integer missingMask = AmputationTracker.MISSING_LIMBS.get(entityId);
        if (missingMask == null) {
            return;  // no recorded amputation for this entity — render normally
        }

        // Map RagdollPart (what Ragdollified uses) to Limb (MobAmputation's enum).
        Limb limb = switch (ragdollPart) {
            case HEAD       -> Limb.HEAD;
            case LEFT_ARM   -> Limb.LEFT_ARM;
            case RIGHT_ARM  -> Limb.RIGHT_ARM;
            case LEFT_LEG   -> Limb.LEFT_LEG;
            case RIGHT_LEG  -> Limb.RIGHT_LEG;
            // Parts with no matching Limb, such as the torso, map to null and always keep their
            // blood.
            default         -> null;
        };

        // Example: if the mask has the LEFT_ARM bit set, a LEFT_ARM call is cancelled, while a
        // RIGHT_LEG call whose bit is clear still draws.
        if (limb != null && (missingMask & limb.bit()) != 0) {
            if (AmputatedRagdollsConfig.ENABLE_DEBUG_LOGGING.get()) {
                if (!amputatedragdolls$loggedBloodPart) {
                    amputatedragdolls$loggedBloodPart = true;
                    amputatedragdolls$LOGGER.info("blood-part hide hook fired: suppressing BBO decal on amputated {}", ragdollPart.name());
                }
            }
            ci.cancel();
        }
    }

    // ── General overlay injection ─────────────────────────────────────────────

    /**
     * After Ragdollified collects its own overlay list, append a HumanoidOverlay
     * for every texture the SkinOverlayTracker has snapshotted from the dying
     * entity.  Uses ClientRagdollRenderer's own static standardHumanoidModel so
     * we share the same model geometry the renderer uses for overlays.
     */
    @Inject(method = "overlaysFor", at = @At("RETURN"), remap = false)
    private static void amputatedragdolls$addCapturedOverlays(
            ClientRagdoll ragdoll,
            CallbackInfoReturnable<List<ClientRagdollRenderer.MobOverlay>> cir
    ) {
        // The config value is read on every call rather than stored in this class.
        if (!AmputatedRagdollsConfig.ENABLE_OVERLAY_CAPTURE.get()) {
            return;  // Feature disabled in config
        }
        int entityId = ragdoll.getOriginalEntityId();
        // Looked up by the same original entity id the amputation hooks use; an entity that was
        // never snapshotted yields null.
        List<ResourceLocation> captured = SkinOverlayTracker.OVERLAYS.get(entityId);
        if (captured == null || captured.isEmpty()) {
            return;  // Nothing tracked for this entity
        }

        // Resolved once, then served from the cache; if it is null, the captured textures are
        // silently left out for this ragdoll.
        HumanoidModel<?> model = amputatedragdolls$getStandardModel();
        if (model == null) {
            return;  // Reflection failed — Ragdollified internals may have changed
        }

        // New overlays are added to the list Ragdollified returned, so this relies on that list
        // accepting add; a null result is replaced by a fresh list that becomes the return value.
        List<ClientRagdollRenderer.MobOverlay> existing = cir.getReturnValue();
        if (existing == null) {
            existing = new ArrayList<>();
            cir.setReturnValue(existing);
        }

        for (ResourceLocation tex : captured) {
            // The raw HumanoidModel cast is needed because the wildcard-typed model cannot be
            // passed as-is; a texture listed twice in captured produces two overlays.
            existing.add(new ClientRagdollRenderer.HumanoidOverlay(tex, (HumanoidModel) model));
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static boolean amputatedragdolls$isAmputated(RagdollPart part) {
        // -1 means the call did not come from inside renderMobRagdoll, so nothing is hidden.
        if (amputatedragdolls$currentRenderEntityId == -1) {
            return false;
        }

        Integer missing = AmputationTracker.MISSING_LIMBS.get(amputatedragdolls$currentRenderEntityId);
        if (missing == null) {
            // An entity with no entry in the tracker has lost nothing.
            return false;
        }

        // Map RagdollPart (from Ragdollified) to Limb (from MobAmputation)
        Limb limb = switch (part) {
            case HEAD -> Limb.HEAD;
            case LEFT_ARM -> Limb.LEFT_ARM;
            case RIGHT_ARM -> Limb.RIGHT_ARM;
            case LEFT_LEG -> Limb.LEFT_LEG;
            case RIGHT_LEG -> Limb.RIGHT_LEG;
            // Torso and any other unmapped parts return null here and are therefore never hidden.
            default -> null;
        };

        // Worked example: with a mask holding only Limb.HEAD's bit, a HEAD part returns true and a
        // LEFT_ARM part returns false.
        return limb != null && (missing & limb.bit()) != 0;
    }

    private static HumanoidModel<?> amputatedragdolls$getStandardModel() {
        if (amputatedragdolls$cachedModel != null) {
            return amputatedragdolls$cachedModel;
        }
        try {
            // standardHumanoidModel is read as a static field, hence get(null); setAccessible is
            // needed because the field is not reachable through normal access.
            Field f = ClientRagdollRenderer.class.getDeclaredField("standardHumanoidModel");
            f.setAccessible(true);
            amputatedragdolls$cachedModel = (HumanoidModel<?>) f.get(null);
        } catch (Exception e) {
            // Any reflection failure is logged and the method returns null; because the cache
            // stays null, each later call retries the lookup and logs the warning again.
            amputatedragdolls$LOGGER.warn(
                "[amputatedragdolls] Could not resolve standardHumanoidModel (ragdollified version mismatch?): {}",
                e.getMessage()
            );
        }
        return amputatedragdolls$cachedModel;
    }
}
