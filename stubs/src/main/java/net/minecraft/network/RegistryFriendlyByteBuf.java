// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf (not its code): floats and
// VarInts written to and read back from one byte buffer.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class RegistryFriendlyByteBuf {
    private final ByteBuffer bytes = ByteBuffer.allocate(1024);
    private int readerIndex;

    public void writeFloat(float value) {
        bytes.putFloat(value);
    }

    public float readFloat() {
        float value = bytes.getFloat(readerIndex);
        readerIndex += 4;
        return value;
    }

    /** Seven bits a byte, low bits first; the high bit marks that more follow. */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            bytes.put((byte) (value & 0x7F | 0x80));
            value >>>= 7;
        }
        bytes.put((byte) value);
    }

    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = bytes.get(readerIndex++);
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }
}
