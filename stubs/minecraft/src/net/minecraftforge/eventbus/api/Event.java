// Stand-in for Forge's net.minecraftforge.eventbus.api.Event (stubs/minecraft).
package net.minecraftforge.eventbus.api;

public class Event {
}
