// Stand-in for Minecraft's net.minecraft.nbt.IntTag (stubs/minecraft).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record IntTag(int value) implements Tag {
    public byte getId() { return TAG_INT; }
    public Tag copy() { return this; }
    public void write(DataOutput out) throws IOException { out.writeInt(value); }
    @Override public String toString() { return Integer.toString(value); }
}
