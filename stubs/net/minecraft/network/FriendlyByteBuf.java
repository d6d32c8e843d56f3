// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with the varint, UTF, UUID and number codings.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private ByteBuffer reading;

    private ByteBuffer in() {
        // Reading past the written bytes throws BufferUnderflowException here; Netty throws
        // IndexOutOfBoundsException.
        if (reading == null || reading.limit() != written.size()) {
            int position = reading == null ? 0 : reading.position();
            reading = ByteBuffer.wrap(written.toByteArray()).position(position);
        }
        return reading;
    }

    private void writeByte(int value) {
        written.write(value);
    }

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
            byte next = in().get();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        // IllegalArgumentException here; Minecraft's varint reader throws a plain
        // RuntimeException.
        throw new IllegalArgumentException("VarInt too big");
    }

    public void writeUtf(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        written.writeBytes(bytes);
    }

    public String readUtf(int maxLength) {
        // The byte count is not checked before allocating; Minecraft throws DecoderException for a
        // negative count or one above three bytes per allowed character.
        byte[] bytes = new byte[readVarInt()];
        in().get(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("The received string is longer than the maximum allowed (" + maxLength + ")");
        }
        return value;
    }

    public void writeInt(int value) {
        written.writeBytes(ByteBuffer.allocate(4).putInt(value).array());
    }

    public int readInt() {
        return in().getInt();
    }

    public void writeLong(long value) {
        written.writeBytes(ByteBuffer.allocate(8).putLong(value).array());
    }

    public long readLong() {
        return in().getLong();
    }

    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return in().get() != 0;
    }

    public void writeUUID(UUID value) {
        writeLong(value.getMostSignificantBits());
        writeLong(value.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }
}
