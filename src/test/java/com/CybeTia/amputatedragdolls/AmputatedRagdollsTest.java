/*
 * Loads the mod once for the whole class with all five mod ids and a config enabling debug
 * logging, headshotChance 1.0 and limbChance 0.0. Each test then drives it through Forge events or
 * direct calls and checks the shared static maps (DETACHED, MISSING_LIMBS, OVERLAYS, WoundStore)
 * or the lines the buffer source records. Tests stay apart by making fresh zombies with new ids
 * and UUIDs, but changes to the provider registry last for the rest of the class.
 */
package com.CybeTia.amputatedragdolls;

import static org.junit.jupiter.api.Assertions.*;

import com.CybeTia.amputatedragdolls.overlay.SkinOverlayRegistry;
import com.CybeTia.amputatedragdolls.overlay.SkinOverlayTracker;
import com.CybeTia.amputatedragdolls.overlay.provider.BetterBloodOverlayProvider;
import com.astryxion.mobamputation.common.Limb;
import com.astryxion.mobamputation.common.core.EventHandlerServer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.raiiiden.ragdollified.RagdollPart;
import com.raiiiden.ragdollified.RagdollTransform;
import com.raiiiden.ragdollified.client.ClientRagdollRenderer;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.fml.LogicalSide;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tailorworks.betterbloodoverlay_1_20_1.WoundStore;
import tailorworks.betterbloodoverlay_1_20_1.WoundStore.ClientWound;

/** All five mods loaded, debug logging on, every headshot and no body shot amputating. */
class AmputatedRagdollsTest {
    /**
     * Collects everything printed from load onward, and log checks search all of it, so a message
     * printed during any earlier test also counts.
     */
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void load() throws Exception {
        // Redirected before start so that messages printed while the mod loads, such as the
        // handler registration, are caught in LOG.
        System.setOut(new PrintStream(LOG, true));
        // Options left out of this text, such as enableOverlayCapture and tacz enable, are written
        // with their defaults when the file is corrected, as the first test checks.
        Example.start(gameDir, "enableDebugLogging = true\n[tacz]\nheadshotChance = 1.0\nlimbChance = 0.0\n", Example.ALL_MODS);
    }

    /**
     * The bus runs the handlers before post returns, so a test can assert right after shooting.
     */
    static void shoot(Entity entity, boolean headShot, LogicalSide side) {
        MinecraftForge.EVENT_BUS.post(new EntityHurtByGunEvent.Post(entity, headShot, side));
    }

    /**
     * kill comes first because an entity that is still alive when it leaves is not captured.
     */
    static void dieAndLeave(Entity entity) {
        entity.kill();
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, Example.CLIENT_LEVEL));
    }

    @Test
    void loadWritesTheConfigAndRegistersTheHandlers() throws Exception {
        String file = Files.readString(gameDir.resolve("config/amputatedragdolls-client.toml"));
        for (String line : List.of("enableDebugLogging = true", "enableOverlayCapture = true", "enable = true",
                "headshotChance = 1.0", "limbChance = 0.0", "#Enable limb amputation when a mob is shot with a TACZ gun.")) {
            assertTrue(file.contains(line), line);
        }
        assertTrue(LOG.toString().contains("TACZ amputation handler registered."));
        assertTrue(SkinOverlayRegistry.getProviders().stream().anyMatch(BetterBloodOverlayProvider.class::isInstance));
    }

    @Test
    void headshotOnTheServerDetachesTheHead() {
        // A zombie's type is in SUPPORTED_ENTITIES from the start, and under headshotChance 1.0
        // the headshot detaches the head.
        Zombie zombie = new Zombie();
        shoot(zombie, true, LogicalSide.SERVER);
        assertEquals(Set.of(Limb.HEAD), EventHandlerServer.DETACHED.get(zombie.m_19879_()));
    }

    @Test
    void gunHitsThatDetachNothing() {
        // Each entity below fails exactly one condition: a baby, a baby villager whose type is
        // made supported so that only its age refuses it, an unsupported pig, a dead zombie, a
        // client-side hit, a body shot under limbChance 0.0, and a disabled head.
        Zombie babyZombie = new Zombie();
        babyZombie.setBaby(true);
        AgeableMob babyVillager = new AgeableMob(new EntityType<>("minecraft:villager"));
        babyVillager.setBaby(true);
        EventHandlerServer.SUPPORTED_ENTITIES.add(babyVillager.m_6095_());
        Zombie clientSide = new Zombie(), bodyShot = new Zombie(), disabledHead = new Zombie();
        LivingEntity unsupported = new LivingEntity(new EntityType<>("minecraft:pig"));
        Zombie dead = new Zombie();
        dead.kill();
        for (Entity entity : List.of(babyZombie, babyVillager, unsupported, dead)) shoot(entity, true, LogicalSide.SERVER);
        shoot(clientSide, true, LogicalSide.CLIENT);
        shoot(bodyShot, false, LogicalSide.SERVER);
        EventHandlerServer.DISABLED_LIMBS.add(Limb.HEAD);
        shoot(disabledHead, true, LogicalSide.SERVER);
        // Cleared so that later tests can still detach heads.
        EventHandlerServer.DISABLED_LIMBS.clear();
        for (Entity entity : List.of(babyZombie, babyVillager, unsupported, dead, clientSide, bodyShot, disabledHead)) {
            assertNull(EventHandlerServer.DETACHED.get(entity.m_19879_()));
        }
    }

    @Test
    void detachedLimbsAreTracked() {
        // detachLimb is called directly, so only the mixin's return hook fills MISSING_LIMBS:
        // LEFT_ARM is Limb ordinal 1 and RIGHT_LEG is ordinal 4, giving 2 | 16 = 18.
        Zombie zombie = new Zombie();
        EventHandlerServer.detachLimb(zombie, Limb.LEFT_ARM);
        EventHandlerServer.detachLimb(zombie, Limb.RIGHT_LEG);
        assertEquals(2 | 16, AmputationTracker.MISSING_LIMBS.get(zombie.m_19879_()));
    }

    @Test
    void deadEntityLeavingTheClientLevelHasItsOverlaysCaptured() {
        Zombie zombie = new Zombie();
        // Wounds are keyed by UUID, but captured overlays are keyed by the int id, with their
        // order kept.
        WoundStore.wounds.put(zombie.m_20148_(), List.of(new ClientWound(Example.WOUND), new ClientWound(Example.SCAR)));
        dieAndLeave(zombie);
        assertEquals(List.of(Example.WOUND, Example.SCAR), SkinOverlayTracker.OVERLAYS.get(zombie.m_19879_()));
    }

    @Test
    void captureSkipsLiveEntitiesAndServerLevelsAndPassesOverAThrowingProvider() {
        // This provider stays registered for later captures; the dead zombie below is still
        // captured, so its exception is passed over.
        SkinOverlayRegistry.register(entity -> { throw new IllegalStateException("broken provider"); });
        Zombie alive = new Zombie(), onServer = new Zombie(), dead = new Zombie();
        for (Zombie zombie : List.of(alive, onServer, dead)) WoundStore.wounds.put(zombie.m_20148_(), List.of(new ClientWound(Example.WOUND)));
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(alive, Example.CLIENT_LEVEL));
        onServer.kill();
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(onServer, new Level(false)));
        dieAndLeave(dead);
        assertNull(SkinOverlayTracker.OVERLAYS.get(alive.m_19879_()));
        assertNull(SkinOverlayTracker.OVERLAYS.get(onServer.m_19879_()));
        assertEquals(List.of(Example.WOUND), SkinOverlayTracker.OVERLAYS.get(dead.m_19879_()));
    }

    @Test
    void bloodOverlayProviderReadsCorpseWoundsThenWounds() {
        // The corpse yields only SCAR, so corpseWounds is read in place of wounds. Wounds with a
        // null texture are dropped, and if none are left, or there is no entry, the result is
        // null.
        BetterBloodOverlayProvider provider = new BetterBloodOverlayProvider();
        Zombie corpse = new Zombie(), wounded = new Zombie(), untextured = new Zombie();
        WoundStore.corpseWounds.put(corpse.m_20148_(), List.of(new ClientWound(Example.SCAR)));
        WoundStore.wounds.put(corpse.m_20148_(), List.of(new ClientWound(Example.WOUND)));
        WoundStore.wounds.put(wounded.m_20148_(), List.of(new ClientWound(null), new ClientWound(Example.WOUND)));
        WoundStore.wounds.put(untextured.m_20148_(), List.of(new ClientWound(null)));
        assertEquals(List.of(Example.SCAR), provider.getOverlayTextures(corpse));
        assertEquals(List.of(Example.WOUND), provider.getOverlayTextures(wounded));
        assertNull(provider.getOverlayTextures(untextured));
        assertNull(provider.getOverlayTextures(new Zombie()));
        assertTrue(BetterBloodOverlayProvider.isAvailable());
    }

    @Test
    void ragdollIsDrawnWithoutItsLostHeadAndWithItsCapturedOverlays() {
        // The headshot sets HEAD's bit, and the two wounds are captured as overlays.
        List<String> drawn = Example.render(Example.shotCorpse(true));
        assertTrue(drawn.stream().noneMatch(line -> line.contains("HEAD")), drawn::toString);
        assertTrue(drawn.containsAll(List.of("part TORSO minecraft:textures/entity/zombie/zombie.png",
                "overlay LEFT_ARM " + Example.WOUND, "overlay RIGHT_LEG " + Example.SCAR, "blood LEFT_LEG ragdollified:textures/blood.png")));
        // Five skin parts (six minus HEAD), two overlays times five parts, and five blood decals
        // make 20 lines.
        assertEquals(5 + 2 * 5 + 5, drawn.size());
    }

    @Test
    void torsoIsAlwaysDrawnAndNothingIsHiddenOutsideRenderMobRagdoll() {
        Zombie zombie = new Zombie();
        // -1 sets every bit, but TORSO has no bit, so only TORSO is drawn, once with the skin and
        // once with blood.
        AmputationTracker.MISSING_LIMBS.put(zombie.m_19879_(), -1);
        List<String> drawn = Example.render(zombie);
        assertEquals(List.of("part TORSO minecraft:textures/entity/zombie/zombie.png", "blood TORSO ragdollified:textures/blood.png"), drawn);
        MultiBufferSource buffers = new MultiBufferSource();
        // A direct call outside renderMobRagdoll, with a null scale and no ragdoll, still draws
        // HEAD.
        ClientRagdollRenderer.renderHumanoidPartPhysics(new PoseStack(), buffers.getBuffer(Example.WOUND), new ModelPart(),
                new RagdollTransform(), new RagdollTransform(), 0, RagdollPart.HEAD, null);
        assertEquals(List.of("part HEAD " + Example.WOUND), buffers.drawn);
    }

    @Test
    void limbIsAmputatedWhenItsOwnBitIsSet() {
        // Indexed by RagdollPart ordinal, which is shifted from Limb's by TORSO, so LEFT_ARM is
        // RagdollPart 2 but Limb 1, bit 2.
        int[] bits = {1, 0, 2, 4, 8, 16}; // HEAD, TORSO, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG
        for (RagdollPart part : RagdollPart.values()) {
            int bit = bits[part.ordinal()];
            assertEquals(bit != 0, AmputationHelper.isLimbAmputated(bit, part), part::name);
            // ~bit sets every other bit, so a part counts as amputated only by its own bit; for
            // TORSO, both 0 and ~0 = -1 give false.
            assertFalse(AmputationHelper.isLimbAmputated(~bit, part), part::name);
        }
    }

    @Test
    void debugLoggingLogsEachHookOnce() {
        // Even after these two renders and any render in other tests, each hook message must occur
        // exactly once in the whole of LOG.
        Example.render(Example.shotCorpse(true));
        Example.render(Example.shotCorpse(true));
        String log = LOG.toString();
        for (String message : List.of("hide hook fired: renderHumanoidPartPhysics (scaled overload)",
                "hide hook fired: renderHumanoidPartPhysicsTinted (scaled overload)", "suppressing BBO decal on amputated HEAD")) {
            assertTrue(log.contains(message) && log.indexOf(message) == log.lastIndexOf(message), message);
        }
        // These only need to appear; "captured 2 overlay(s)" matches the two wounds that
        // shotCorpse stores.
        for (String message : List.of("EntityHurtByGunEvent.Post fired", "detachLimb invoked", "captured 2 overlay(s)")) {
            assertTrue(log.contains(message), message);
        }
    }
}
