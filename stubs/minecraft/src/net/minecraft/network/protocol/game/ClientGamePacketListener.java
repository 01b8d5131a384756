// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener (stubs/minecraft).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
