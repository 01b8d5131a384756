// Stand-in for Forge's net.minecraftforge.network.NetworkDirection (stubs/minecraft).
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
