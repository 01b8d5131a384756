// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag (stubs/minecraft): a map of named tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * This map keeps insertion order for getAllKeys, write and toString, while Minecraft's uses a
     * HashMap, so its order is not fixed.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return TAG_COMPOUND; }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public Tag get(String key) { return tags.get(key); }

    /**
     * A null tag is stored here, while Minecraft's put throws IllegalArgumentException.
     */
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    public void m_128344_(String key, byte value) { tags.put(key, new ByteTag(value)); }

    public void putInt(String key, int value) { tags.put(key, new IntTag(value)); }

    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }

    /** UUIDs are stored as four ints, most significant first. */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.values().length == 4;
    }

    public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof IntArrayTag array) || array.values().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of length 4");
        }
        int[] v = array.values();
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    /** Type 99 stands for any number. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        return tag.getId() == type || (type == 99 && (tag instanceof ByteTag || tag instanceof IntTag));
    }

    public byte m_128445_(String key) {
        Tag tag = tags.get(key);
        if (tag instanceof ByteTag b) return b.value();
        if (tag instanceof IntTag i) return (byte) i.value();
        return 0;
    }

    public int getInt(String key) {
        Tag tag = tags.get(key);
        if (tag instanceof IntTag i) return i.value();
        if (tag instanceof ByteTag b) return b.value();
        return 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public void m_128473_(String key) { tags.remove(key); }

    public boolean m_128456_() { return tags.isEmpty(); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag other && other.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    /**
     * Keys appear in insertion order and are never quoted, while Minecraft's sorts them and quotes
     * any with characters outside its plain set.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return sb.append('}').toString();
    }
}
