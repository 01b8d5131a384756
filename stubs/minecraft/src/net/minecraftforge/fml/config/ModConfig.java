// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig (stubs/minecraft).
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
