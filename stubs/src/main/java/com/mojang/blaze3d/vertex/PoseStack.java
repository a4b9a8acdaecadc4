/* Stand-in for Minecraft 1.20.1's PoseStack: the render transform stack. */
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
