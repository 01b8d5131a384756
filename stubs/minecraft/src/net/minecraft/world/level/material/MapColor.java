// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor (stubs/minecraft).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283906_ = new MapColor();

    private MapColor() {
    }
}
