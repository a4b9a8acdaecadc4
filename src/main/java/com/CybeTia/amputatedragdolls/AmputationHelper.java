/*
 * Tests whether a Ragdollified body part's bit is set in a missing-limb mask, using fixed bits
 * 1–16 for head and limbs.
 */
package com.CybeTia.amputatedragdolls;

import com.raiiiden.ragdollified.RagdollPart;

public class AmputationHelper {
    public static boolean isLimbAmputated(int mask, RagdollPart part) {
        int bit = switch (part) {
            case HEAD -> 1;
            case LEFT_ARM -> 2;
            case RIGHT_ARM -> 4;
            case LEFT_LEG -> 8;
            case RIGHT_LEG -> 16;
            default -> 0;
        };
        // Parts outside the five cases get bit 0 and are never reported missing, whatever the mask
        // holds.
        return bit != 0 && (mask & bit) != 0;
    }
}
