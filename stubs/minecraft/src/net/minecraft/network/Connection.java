// Stand-in for Minecraft's net.minecraft.network.Connection (stubs/minecraft): the client and server share one process.
package net.minecraft.network;

public class Connection {
}
