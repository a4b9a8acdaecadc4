/*
 * Contract for one source of overlay textures for an entity; a null or empty list means this
 * source adds nothing.
 */
package com.CybeTia.amputatedragdolls.overlay;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Supplies overlay textures to be captured for a living entity.
 */
public interface ISkinOverlayProvider {
    @Nullable
    List<ResourceLocation> getOverlayTextures(LivingEntity entity);
}
