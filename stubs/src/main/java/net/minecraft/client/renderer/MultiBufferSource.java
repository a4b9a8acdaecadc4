/* Stand-in for Minecraft 1.20.1's MultiBufferSource: hands out one buffer a texture and keeps a record of what is drawn. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class MultiBufferSource {
    public final List<String> drawn = new ArrayList<>();

    public VertexConsumer getBuffer(ResourceLocation texture) {
        return new VertexConsumer(drawn, texture);
    }
}
