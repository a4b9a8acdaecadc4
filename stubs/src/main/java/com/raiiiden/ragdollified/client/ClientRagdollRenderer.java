/*
 * Stand-in for Ragdollified's ClientRagdollRenderer (a renderer: not rebuilt): draws a mob's
 * ragdoll part by part with its skin, then each overlay on each part, then a blood decal on each
 * part, into the buffer source's record.
 */
package com.raiiiden.ragdollified.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.raiiiden.ragdollified.RagdollPart;
import com.raiiiden.ragdollified.RagdollTransform;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public class ClientRagdollRenderer {
    private static final ResourceLocation BLOOD = new ResourceLocation("ragdollified", "textures/blood.png");
    private static HumanoidModel<?> standardHumanoidModel = new HumanoidModel<>();

    public interface MobOverlay {
        ResourceLocation texture();
    }

    public record HumanoidOverlay(ResourceLocation texture, HumanoidModel<?> model) implements MobOverlay {
    }

    static class HumanoidScale {
    }

    public static void renderMobRagdoll(ClientRagdoll ragdoll, ClientRagdoll.TransformSnapshot snapshot, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, float partialTicks, double renderDistance) {
        HumanoidScale scale = new HumanoidScale();
        RagdollTransform transform = new RagdollTransform();
        for (RagdollPart part : RagdollPart.values()) {
            renderHumanoidPartPhysics(poseStack, bufferSource.getBuffer(ragdoll.getTexture()), new ModelPart(),
                    transform, transform, packedLight, part, scale);
        }
        for (MobOverlay overlay : overlaysFor(ragdoll)) {
            for (RagdollPart part : RagdollPart.values()) {
                renderHumanoidPartPhysicsTinted(poseStack, bufferSource.getBuffer(overlay.texture()), new ModelPart(),
                        transform, transform, packedLight, part, 1, 1, 1, 1, scale);
            }
        }
        for (RagdollPart part : RagdollPart.values()) {
            renderBloodPart(ragdoll.getOriginalEntityId(), part.name(), new ModelPart(), poseStack, bufferSource,
                    transform, transform, packedLight, part, scale);
        }
    }

    static List<MobOverlay> overlaysFor(ClientRagdoll ragdoll) {
        return new ArrayList<>();
    }

    public static void renderHumanoidPartPhysics(PoseStack poseStack, VertexConsumer vc, ModelPart modelPart,
            RagdollTransform transform, RagdollTransform prevTransform, int packedLight, RagdollPart part, HumanoidScale scale) {
        // Only records the part name with the buffer's texture; the model part, transforms, light
        // and scale are ignored rather than used to place geometry.
        vc.draw("part " + part);
    }

    public static void renderHumanoidPartPhysicsTinted(PoseStack poseStack, VertexConsumer vc, ModelPart modelPart,
            RagdollTransform transform, RagdollTransform prevTransform, int packedLight, RagdollPart part,
            float r, float g, float b, float a, HumanoidScale scale) {
        vc.draw("overlay " + part);
    }

    static void renderBloodPart(Object ragdollId, String partName, ModelPart part, PoseStack poseStack,
            MultiBufferSource buffer, RagdollTransform transform, RagdollTransform torso, int light,
            RagdollPart ragdollPart, HumanoidScale scale) {
        // Records a decal for every part under one fixed texture, ignoring the ragdoll id and
        // transforms.
        buffer.getBuffer(BLOOD).draw("blood " + partName);
    }
}
