/*
 * Injects into Mob Amputation's EventHandlerServer so that every limb it detaches is recorded in
 * AmputationTracker.MISSING_LIMBS under the entity's id, where the ragdoll hooks read it.
 */
package com.CybeTia.amputatedragdolls.mixin;

import com.CybeTia.amputatedragdolls.AmputationTracker;
import com.astryxion.mobamputation.common.Limb;
import com.astryxion.mobamputation.common.core.EventHandlerServer;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("unused")
@Mixin(value = EventHandlerServer.class, remap = false)
public class EventHandlerServerMixin {

    @Inject(method = "detachLimb", at = @At("RETURN"))
    private static void amputatedragdolls$recordLimb(LivingEntity entity, Limb limb, CallbackInfo ci) {
        int id = entity.m_19879_();
        AmputationTracker.MISSING_LIMBS.put(id, AmputationTracker.MISSING_LIMBS.getOrDefault(id, 0) | limb.bit());
    }
}
