/*
 * Builds the mod at load time. The constructor hands the mod event bus to each registry class,
 * registers the common config spec and subscribes a common-setup listener. Registry entries are
 * fed in during construction, before any setup event fires, while network messages wait for common
 * setup.
 */
package net.pelronex.aiassembler;

import net.pelronex.aiassembler.config.Config;
import net.pelronex.aiassembler.network.ModNetworking;
import net.pelronex.aiassembler.registry.ModBlockEntities;
import net.pelronex.aiassembler.registry.ModBlocks;
import net.pelronex.aiassembler.registry.ModCreativeTabs;
import net.pelronex.aiassembler.registry.ModItems;
import net.pelronex.aiassembler.registry.ModMenus;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** The mod's entry point: registers its content, its config and, at common setup, its network messages. */
@Mod(AIAssemblerMod.MOD_ID)
public class AIAssemblerMod {
    /**
     * The namespace of every registry entry. ClientSetup repeats the same literal in its
     * annotation, so a change here must be made there too.
     */
    public static final String MOD_ID = "ai_assembler";

    public AIAssemblerMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenus.register(modEventBus);
        ModCreativeTabs.register(modEventBus);

        // The COMMON spec is what writes ai_assembler-common.toml, which ModLoadTest reads back.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modEventBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // ModNetworking.register must run only once; enqueueWork runs it on the main thread.
        event.enqueueWork(ModNetworking::register);
    }
}
