// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem (stubs/minecraft): there is no renderer, so these do nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }
}
