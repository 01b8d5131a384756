/*
 * Runs when the server has started. If the debug-dump config option is on, it first writes
 * recipes, items and the raw and processed recipe matrices to files. It then loads or builds the
 * vectorized items file and clears the recipe, item and both matrix caches.
 */
package net.pelronex.aiassembler.handlers;

import java.nio.file.Path;

import net.pelronex.aiassembler.config.Config;
import net.pelronex.aiassembler.util.math.RecipeAggregator;
import net.pelronex.aiassembler.util.recipe.ItemFetcher;
import net.pelronex.aiassembler.util.recipe.RecipeFetcher;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ai_assembler", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ServerStartHandler {
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        if (Config.DEBUG_DUMP_FILES.get()) {
            RecipeFetcher.outputJSON(Path.of("recipes_dump.json"));
            ItemFetcher.outputJSON(Path.of("items_dump.json"));

            RecipeAggregator.outputRawRecipeMatrixAsCSV(Path.of("raw_recipe_matrix.csv"));
            RecipeAggregator.outputProcessedRecipeMatrixAsCSV(Path.of("processed_recipe_matrix.csv"));
        }

        // Runs whether or not dumps are on, and the four cache clears come only after it and any
        // dumps.
        RecipeAggregator.loadOrCreateVectorizedItems(Path.of("vectorized_items.json"));
        RecipeFetcher.clearCache();
        ItemFetcher.clearCache();
        RecipeAggregator.clearRawRecipeMatrixCache();
        RecipeAggregator.clearProcessedRecipeMatrixCache();
    }
}
