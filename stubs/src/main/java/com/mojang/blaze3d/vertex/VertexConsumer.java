/* Stand-in for Minecraft 1.20.1's VertexConsumer: records each thing drawn with its texture. */
package com.mojang.blaze3d.vertex;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class VertexConsumer {
    private final List<String> drawn;
    private final ResourceLocation texture;

    public VertexConsumer(List<String> drawn, ResourceLocation texture) {
        this.drawn = drawn;
        this.texture = texture;
    }

    public void draw(String what) {
        drawn.add(what + " " + texture);
    }
}
