// Stand-in for Minecraft's net.minecraft.ResourceLocationException (stubs/minecraft).
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
