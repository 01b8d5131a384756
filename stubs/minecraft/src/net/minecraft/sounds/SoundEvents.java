// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (stubs/minecraft).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only the button-click sound, and nothing registers it, unlike the game's class.
 */
public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> f_12490_ =
            new Holder.Reference<>(new SoundEvent(new ResourceLocation("ui.button.click")));

    private SoundEvents() {}
}
