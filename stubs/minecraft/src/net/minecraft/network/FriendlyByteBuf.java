// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (stubs/minecraft): a byte buffer written by one side of
// the stand-in's loopback connection and read by the other.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Each instance only writes or only reads, unlike the game's buffer, which does both.
 */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes;
    private final DataOutputStream out;
    private final DataInputStream in;

    /** An empty buffer to write. */
    public FriendlyByteBuf() {
        this.bytes = new ByteArrayOutputStream();
        this.out = new DataOutputStream(bytes);
        this.in = null;
    }

    /** A buffer that reads what another buffer wrote. */
    public FriendlyByteBuf(byte[] data) {
        this.bytes = null;
        this.out = null;
        this.in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    public FriendlyByteBuf m_130130_(int value) {
        try {
            while ((value & ~0x7F) != 0) {
                out.writeByte((value & 0x7F) | 0x80);
                value >>>= 7;
            }
            out.writeByte(value);
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int m_130242_() {
        try {
            int value = 0;
            int shift = 0;
            byte b;
            do {
                b = in.readByte();
                value |= (b & 0x7F) << shift;
                shift += 7;
                if (shift > 35) throw new IllegalStateException("VarInt too big");
            } while ((b & 0x80) != 0);
            return value;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf m_130070_(String text) {
        // Sets no length limit on writing, unlike the game's 32767-character check.
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(utf.length);
        bytes.write(utf, 0, utf.length);
        return this;
    }

    /** Reads a string of at most 32767 characters, as the game's readUtf() does. */
    public String m_130277_() {
        try {
            // The game rejects an oversized encoded length before reading; here only the decoded
            // text's length is checked.
            byte[] utf = new byte[m_130242_()];
            in.readFully(utf);
            String text = new String(utf, StandardCharsets.UTF_8);
            if (text.length() > 32767) throw new IllegalStateException("The received string is longer than 32767");
            return text;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        try {
            out.writeLong(pos.asLong());
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public BlockPos m_130135_() {
        try {
            return BlockPos.of(in.readLong());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Present flag, numeric item id, count and tag. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        try {
            out.writeBoolean(!stack.m_41619_());
            if (!stack.m_41619_()) {
                m_130130_(Item.m_41393_(stack.m_41720_()));
                out.writeByte(stack.m_41613_());
                CompoundTag tag = stack.m_41783_();
                // A boolean flag comes before the compound; the game writes the compound directly,
                // or one zero byte when there is none.
                out.writeBoolean(tag != null);
                if (tag != null) NbtIo.write(tag, out);
            }
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ItemStack m_130267_() {
        try {
            if (!in.readBoolean()) return ItemStack.f_41583_;
            ItemStack stack = new ItemStack(Item.byId(m_130242_()), in.readByte());
            if (in.readBoolean()) stack.setTag(NbtIo.read(in));
            return stack;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
