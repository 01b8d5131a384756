// Stand-in for Minecraft's net.minecraft.nbt.ListTag (stubs/minecraft): a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte elementType = 0;

    public byte getId() { return TAG_LIST; }

    public byte getElementType() { return elementType; }

    @Override public Tag get(int index) { return list.get(index); }

    @Override public int size() { return list.size(); }

    /**
     * Stores the tag without the element-type check that the game's set makes.
     */
    @Override public Tag set(int index, Tag tag) { return list.set(index, tag); }

    @Override public void add(int index, Tag tag) {
        if (elementType == 0) elementType = tag.getId();
        else if (elementType != tag.getId()) throw new UnsupportedOperationException("Mixed tag types in a list");
        list.add(index, tag);
    }

    /**
     * Unlike the game, leaves the element type set when the list empties.
     */
    @Override public Tag remove(int index) { return list.remove(index); }

    /** Compound at the index, or a new empty compound. */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound) return compound;
        return new CompoundTag();
    }

    public Tag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType);
        out.writeInt(list.size());
        for (Tag tag : list) tag.write(out);
    }

    @Override public String toString() { return list.toString(); }
}
