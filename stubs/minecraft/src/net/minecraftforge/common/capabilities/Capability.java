// Stand-in for Forge's net.minecraftforge.common.capabilities.Capability (stubs/minecraft).
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    Capability() {
    }
}
