// Stand-in for Minecraft's net.minecraft.core.Registry (stubs/minecraft): only its type is used, as a registry key's type.
package net.minecraft.core;

public interface Registry<T> {
}
