/*
 * Stand-in for FML's mod loading, for one mod: constructs the @Mod class with its mod id active,
 * loads the configs that it registered from the game directory, then posts client setup on its
 * mod event bus.
 */
package net.minecraftforge.fml;

import java.nio.file.Path;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ModLoader {
    /** The game directory: the working directory unless the host says another. */
    public static Path gameDir = Path.of("");

    public static void loadMod(Class<?> modClass) throws Exception {
        ModLoadingContext.get().activeModId = modClass.getAnnotation(Mod.class).value();
        modClass.getConstructor().newInstance();
        for (ModConfig config : ModLoadingContext.get().configs) {
            config.spec().load(gameDir.resolve("config").resolve(config.fileName()));
        }
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
    }
}
