// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext (stubs/minecraft): collects the configs a mod registers.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<ForgeConfigSpec, ModConfig.Type> configs = new LinkedHashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        // Only records the spec; Forge also creates a ModConfig for the active mod.
        configs.put(spec, type);
    }

    public Map<ForgeConfigSpec, ModConfig.Type> getConfigs() {
        return configs;
    }
}
