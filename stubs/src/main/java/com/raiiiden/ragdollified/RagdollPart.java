/* Stand-in for Ragdollified's RagdollPart: the physics bodies of a humanoid ragdoll. */
package com.raiiiden.ragdollified;

public enum RagdollPart {
    HEAD, TORSO, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG
}
