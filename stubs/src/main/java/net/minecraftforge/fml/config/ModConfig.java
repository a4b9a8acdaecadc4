/* Stand-in for Forge's ModConfig: a config that a mod registered, kept in <modid>-<type>.toml. */
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec, String modId) {
    public enum Type {
        CLIENT
    }

    public String fileName() {
        return modId + "-" + type.name().toLowerCase() + ".toml";
    }
}
