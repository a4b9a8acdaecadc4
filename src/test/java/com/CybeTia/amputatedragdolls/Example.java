/*
 * One short example that does the game's part around the mod: loads it with the five mod ids,
 * shoots a wounded zombie (argument: head or body), lets it die and leave the client level, and
 * prints its ragdoll as Ragdollified draws it. The tests start the game the same way.
 */
package com.CybeTia.amputatedragdolls;

import com.raiiiden.ragdollified.client.ClientRagdoll;
import com.raiiiden.ragdollified.client.ClientRagdollRenderer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import tailorworks.betterbloodoverlay_1_20_1.WoundStore;

public class Example {
    static final String[] ALL_MODS = {"amputatedragdolls", "ragdollified", "mobamputation", "tacz", "betterbloodoverlay_1_20_1"};
    static final Level CLIENT_LEVEL = new Level(true);
    static final ResourceLocation WOUND = new ResourceLocation("betterbloodoverlay_1_20_1", "textures/wounds/bullet.png");
    static final ResourceLocation SCAR = new ResourceLocation("betterbloodoverlay_1_20_1", "textures/wounds/scar.png");

    public static void main(String[] args) throws Exception {
        start(Path.of(""), null, ALL_MODS);
        render(shotCorpse("head".equals(args[0]))).forEach(System.out::println);
    }

    /** A wounded zombie shot on the server side, dead and gone from the client level. */
    static Zombie shotCorpse(boolean headShot) {
        Zombie zombie = new Zombie();
        WoundStore.wounds.put(zombie.m_20148_(), List.of(new WoundStore.ClientWound(WOUND), new WoundStore.ClientWound(SCAR)));
        MinecraftForge.EVENT_BUS.post(new EntityHurtByGunEvent.Post(zombie, headShot, LogicalSide.SERVER));
        zombie.kill();
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(zombie, CLIENT_LEVEL));
        return zombie;
    }

    /** Loads the mod with the given mod ids, from a config file with the given text if not null. */
    static void start(Path gameDir, String config, String... mods) throws Exception {
        if (config != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/amputatedragdolls-client.toml"), config);
        }
        ModList.setLoaded(mods);
        ModLoader.gameDir = gameDir;
        ModLoader.loadMod(AmputationRagdollCompat.class);
    }

    /** Renders the ragdoll of an entity and gives what was drawn. */
    static List<String> render(Entity entity) {
        MultiBufferSource buffers = new MultiBufferSource();
        ClientRagdollRenderer.renderMobRagdoll(new ClientRagdoll(entity.m_19879_(), new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png")),
                new ClientRagdoll.TransformSnapshot(), new PoseStack(), buffers, 15728880, 0, 64);
        return buffers.drawn;
    }
}
