// Stand-in for Minecraft 1.20.1 (not the game): the bytes of a packet.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class FriendlyByteBuf {
    private ByteBuffer bytes = ByteBuffer.allocate(256);

    public FriendlyByteBuf writeInt(int value) {
        bytes.putInt(value);
        return this;
    }

    public int readInt() { return bytes.getInt(); }

    /** Turns the written bytes around for reading. */
    public int flip() {
        bytes.flip();
        return bytes.remaining();
    }
}
