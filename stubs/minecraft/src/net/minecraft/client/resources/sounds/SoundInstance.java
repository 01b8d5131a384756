// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance (stubs/minecraft).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
