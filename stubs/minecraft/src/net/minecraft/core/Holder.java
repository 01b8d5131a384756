// Stand-in for Minecraft's net.minecraft.core.Holder (stubs/minecraft).
package net.minecraft.core;

public interface Holder<T> {
    T value();

    record Reference<T>(T value) implements Holder<T> {}
}
