// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (stubs/minecraft): one overworld, the recipes, and a
// task queue that the game loop runs.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer extends BlockableEventLoop {
    private final ServerLevel overworld;
    private final RecipeManager recipeManager;

    public MinecraftServer(RecipeManager recipeManager, Map<String, CompoundTag> savedData) {
        this.recipeManager = recipeManager;
        this.overworld = new ServerLevel(this, new DimensionDataStorage(savedData));
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public RecipeManager m_129894_() {
        return recipeManager;
    }
}
