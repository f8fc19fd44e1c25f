// Stand-in for Minecraft's packet buffer: a growable byte array with the reads and writes the mod's codecs use.
package net.minecraft.network;

import java.util.Arrays;

public class RegistryFriendlyByteBuf {
    private byte[] bytes = new byte[16];
    private int writer;
    private int reader;

    public void writeByte(int value) {
        if (writer == bytes.length) {
            bytes = Arrays.copyOf(bytes, writer * 2);
        }
        bytes[writer++] = (byte) value;
    }

    public byte readByte() {
        if (reader >= writer) {
            throw new IndexOutOfBoundsException("read past the end of the buffer");
        }
        return bytes[reader++];
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /** Seven bits a byte, low bits first; the high bit marks that more bytes follow. */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    public int readableBytes() {
        return writer - reader;
    }
}
