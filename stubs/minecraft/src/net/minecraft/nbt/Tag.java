// Stand-in for Minecraft's net.minecraft.nbt.Tag (stubs/minecraft): one NBT value with its type id.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;

    /** Reads the payload of a tag of the given type. */
    static Tag read(byte type, DataInput in) throws IOException {
        // Reads only these six types and throws for any other id, including the end tag, while the
        // game reads all thirteen; the game's nesting-depth limit is also absent here.
        switch (type) {
            case TAG_BYTE: return new ByteTag(in.readByte());
            case TAG_INT: return new IntTag(in.readInt());
            case TAG_STRING: return new StringTag(in.readUTF());
            case TAG_LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(read(elementType, in));
                return list;
            }
            case TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                byte entryType;
                while ((entryType = in.readByte()) != 0) {
                    String key = in.readUTF();
                    tag.m_128365_(key, read(entryType, in));
                }
                return tag;
            }
            case TAG_INT_ARRAY: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
