// Stand-in for Minecraft's net.minecraft.nbt.IntArrayTag (stubs/minecraft).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public record IntArrayTag(int[] values) implements Tag {
    public byte getId() { return TAG_INT_ARRAY; }
    public Tag copy() { return new IntArrayTag(values.clone()); }
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (int v : values) out.writeInt(v);
    }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag other && Arrays.equals(values, other.values); }
    @Override public int hashCode() { return Arrays.hashCode(values); }
    /**
     * Joins elements with ", " here, while the game's text form uses a bare comma.
     */
    @Override public String toString() { return "[I;" + Arrays.toString(values).replace("[", "").replace("]", "") + "]"; }
}
