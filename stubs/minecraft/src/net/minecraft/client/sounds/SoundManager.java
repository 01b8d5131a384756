// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager (stubs/minecraft): no sound device, so nothing plays.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void m_120367_(SoundInstance sound) {
    }
}
