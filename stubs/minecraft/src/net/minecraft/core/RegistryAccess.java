// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (stubs/minecraft): passed as null to getResultItem.
package net.minecraft.core;

public interface RegistryAccess {
}
