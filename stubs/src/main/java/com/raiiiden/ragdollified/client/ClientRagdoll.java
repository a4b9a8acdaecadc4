/* Stand-in for Ragdollified's ClientRagdoll: the ragdoll left by a mob, known by the mob's entity id. */
package com.raiiiden.ragdollified.client;

import net.minecraft.resources.ResourceLocation;

public class ClientRagdoll {
    private final int originalEntityId;
    private final ResourceLocation texture;

    public ClientRagdoll(int originalEntityId, ResourceLocation texture) {
        this.originalEntityId = originalEntityId;
        this.texture = texture;
    }

    public int getOriginalEntityId() {
        return originalEntityId;
    }

    public ResourceLocation getTexture() {
        return texture;
    }

    /** The parts' transforms for one frame. */
    public static class TransformSnapshot {
    }
}
