/*
 * Loads the mod without Mob Amputation and with TACZ amputation turned off, capturing stdout, and
 * checks that gun hits then detach nothing.
 */
package com.CybeTia.amputatedragdolls;

import static org.junit.jupiter.api.Assertions.*;

import com.CybeTia.amputatedragdolls.tacz.TaczAmputationHandler;
import com.astryxion.mobamputation.common.core.EventHandlerServer;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.LogicalSide;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mob Amputation absent, TACZ amputation off in the config. */
class TaczWithoutMobAmputationTest {
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void load() throws Exception {
        // Redirected before start so that the load-time message checked below is caught.
        System.setOut(new PrintStream(LOG, true));
        Example.start(gameDir, "[tacz]\nenable = false\nheadshotChance = 1.0\n",
                "amputatedragdolls", "ragdollified", "tacz", "betterbloodoverlay_1_20_1");
    }

    @Test
    void taczHandlerIsRegisteredOnlyWithMobAmputation() {
        Zombie zombie = new Zombie();
        MinecraftForge.EVENT_BUS.post(new EntityHurtByGunEvent.Post(zombie, true, LogicalSide.SERVER));
        assertTrue(EventHandlerServer.DETACHED.isEmpty());
        assertTrue(LOG.toString().contains("TACZ or MobAmputation not found"));
    }

    @Test
    void taczAmputationOffInTheConfigDetachesNothing() {
        // Calling the handler directly skips registration, so here only enable = false keeps it
        // from detaching the head.
        TaczAmputationHandler.onGunHurt(new EntityHurtByGunEvent.Post(new Zombie(), true, LogicalSide.SERVER));
        assertTrue(EventHandlerServer.DETACHED.isEmpty());
    }
}
