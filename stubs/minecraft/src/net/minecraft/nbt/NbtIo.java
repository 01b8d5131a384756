// Stand-in for Minecraft's net.minecraft.nbt.NbtIo (stubs/minecraft): binary NBT of a root compound.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {}

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound");
        in.readUTF();
        return (CompoundTag) Tag.read(Tag.TAG_COMPOUND, in);
    }
}
