/* Stand-in for Mob Amputation's Limb: the limbs a mob can lose, each with its bit. */
package com.astryxion.mobamputation.common;

public enum Limb {
    HEAD, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG;

    public int bit() {
        return 1 << ordinal();
    }
}
