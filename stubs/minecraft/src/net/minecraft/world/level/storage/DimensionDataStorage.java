// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage (stubs/minecraft): SavedData by name,
// loaded from and saved to NBT ({data: ...}) as the game's data folder holds it.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> files;

    /** files holds the saved NBT by name, as read from the world's data folder. */
    public DimensionDataStorage(Map<String, CompoundTag> files) {
        this.files = new LinkedHashMap<>(files);
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData cached = cache.get(name);
        if (cached == null) {
            CompoundTag file = files.get(name);
            cached = file != null ? load.apply(file.m_128469_("data")) : create.get();
            cache.put(name, cached);
        }
        return (T) cached;
    }

    /** Writes every dirty entry and returns the data folder's contents by name. */
    public Map<String, CompoundTag> save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                CompoundTag file = new CompoundTag();
                file.m_128365_("data", data.m_7176_(new CompoundTag()));
                files.put(name, file);
                data.setDirty(false);
            }
        });
        return files;
    }
}
