// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent (stubs/minecraft).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {}
