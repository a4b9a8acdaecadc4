/* Stand-in for Ragdollified's RagdollTransform: where one ragdoll part lies. */
package com.raiiiden.ragdollified;

public class RagdollTransform {
}
