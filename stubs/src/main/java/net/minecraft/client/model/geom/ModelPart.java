/* Stand-in for Minecraft 1.20.1's ModelPart: one piece of a model. */
package net.minecraft.client.model.geom;

public class ModelPart {
}
