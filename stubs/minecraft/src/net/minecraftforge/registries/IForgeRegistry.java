// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry (stubs/minecraft).
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceLocation getKey(T value);

    T getValue(ResourceLocation key);

    Collection<T> getValues();

    boolean containsKey(ResourceLocation key);
}
