// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry (stubs/minecraft): names and numeric ids in registration order.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> implements IForgeRegistry<T> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceLocation name;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    private final Map<T, Integer> ids = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();
    /** Returned for unknown keys and ids in a defaulted registry (air for items), else null. */
    private T defaultValue;

    ForgeRegistry(ResourceLocation name) {
        this.name = name;
        REGISTRIES.put(name, this);
    }

    public static ForgeRegistry<?> byName(ResourceLocation name) {
        return REGISTRIES.get(name);
    }

    public void register(ResourceLocation key, T value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byKey.put(key, value);
        keys.put(value, key);
        ids.put(value, byId.size());
        byId.add(value);
    }

    void setDefault(T value) {
        this.defaultValue = value;
    }

    @Override public ResourceLocation getKey(T value) { return keys.get(value); }

    @Override public T getValue(ResourceLocation key) { return byKey.getOrDefault(key, defaultValue); }

    public T getValue(int id) { return id >= 0 && id < byId.size() ? byId.get(id) : defaultValue; }

    public int getId(T value) { return ids.getOrDefault(value, -1); }

    @Override public Collection<T> getValues() { return Collections.unmodifiableCollection(byKey.values()); }

    @Override public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }
}
