// Stand-in for Forge's net.minecraftforge.api.distmarker.Dist (stubs/minecraft).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
