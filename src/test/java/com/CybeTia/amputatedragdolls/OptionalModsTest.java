/*
 * Loads the mod without the BetterBloodOverlay id, with overlay capture off, limbChance 1.0 and an
 * invalid headshotChance of 5.0. It then checks that the bad value falls back to its default, that
 * body shots detach a limb, and that no overlays are captured or drawn.
 */
package com.CybeTia.amputatedragdolls;

import static org.junit.jupiter.api.Assertions.*;

import com.CybeTia.amputatedragdolls.overlay.SkinOverlayRegistry;
import com.CybeTia.amputatedragdolls.overlay.SkinOverlayTracker;
import com.CybeTia.amputatedragdolls.overlay.provider.BetterBloodOverlayProvider;
import com.astryxion.mobamputation.common.Limb;
import com.astryxion.mobamputation.common.core.EventHandlerServer;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.fml.LogicalSide;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** BetterBloodOverlay absent, overlay capture off, every body shot amputating, an out-of-range headshot chance. */
class OptionalModsTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void load() throws Exception {
        // headshotChance 5.0 is outside its allowed range, so loading replaces it with the default
        // 0.75 and rewrites the file, which the next test reads back.
        Example.start(gameDir, "[overlay]\nenableOverlayCapture = false\n[tacz]\nheadshotChance = 5.0\nlimbChance = 1.0\n",
                "amputatedragdolls", "ragdollified", "tacz", "mobamputation");
    }

    @Test
    void outOfRangeValueIsReplacedByItsDefault() throws Exception {
        assertEquals(0.75, AmputatedRagdollsConfig.TACZ_HEADSHOT_CHANCE.get());
        assertEquals(1.0, AmputatedRagdollsConfig.TACZ_LIMB_CHANCE.get());
        assertTrue(Files.readString(gameDir.resolve("config/amputatedragdolls-client.toml")).contains("headshotChance = 0.75"));
    }

    @Test
    void bodyShotDetachesOneArmOrLeg() {
        // With limbChance 1.0, a body shot detaches exactly one limb, and it is not the head.
        Zombie zombie = new Zombie();
        MinecraftForge.EVENT_BUS.post(new EntityHurtByGunEvent.Post(zombie, false, LogicalSide.SERVER));
        Set<Limb> detached = EventHandlerServer.DETACHED.get(zombie.m_19879_());
        assertEquals(1, detached.size());
        assertFalse(detached.contains(Limb.HEAD));
    }

    @Test
    void bloodOverlayProviderOnlyWithItsMod() {
        assertTrue(SkinOverlayRegistry.getProviders().stream().noneMatch(BetterBloodOverlayProvider.class::isInstance));
        assertFalse(BetterBloodOverlayProvider.isAvailable());
    }

    @Test
    void nothingIsCapturedOrAddedWithCaptureOff() {
        // This provider would give WOUND for any entity, so the null below comes from capture
        // being off, not from a lack of overlays.
        SkinOverlayRegistry.register(entity -> List.of(Example.WOUND));
        Zombie zombie = new Zombie();
        zombie.kill();
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(zombie, Example.CLIENT_LEVEL));
        assertNull(SkinOverlayTracker.OVERLAYS.get(zombie.m_19879_()));
        // Filled by hand to show that, with capture off, rendering also draws no stored overlay.
        SkinOverlayTracker.OVERLAYS.put(zombie.m_19879_(), List.of(Example.WOUND));
        assertTrue(Example.render(zombie).stream().noneMatch(line -> line.startsWith("overlay")));
    }
}
