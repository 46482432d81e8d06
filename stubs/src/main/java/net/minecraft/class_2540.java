// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): reads and writes over a netty ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;

/**
 * Unlike the game's class, this one does not extend ByteBuf and has only these few reads and
 * writes.
 */
public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) { this.buf = buf; }

    public byte readByte() { return buf.readByte(); }
    public int readInt() { return buf.readInt(); }
    public long readLong() { return buf.readLong(); }
    public boolean readBoolean() { return buf.readBoolean(); }
    public int readUnsignedShort() { return buf.readUnsignedShort(); }
    public int readableBytes() { return buf.readableBytes(); }

    public class_2540 method_52979(byte[] dst) { buf.readBytes(dst); return this; }
    public class_2540 method_52983(byte[] src) { buf.writeBytes(src); return this; }
    public class_2540 method_52997(int b) { buf.writeByte(b); return this; }
    public class_2540 method_53002(int i) { buf.writeInt(i); return this; }
    public class_2540 method_52941(float f) { buf.writeFloat(f); return this; }
    public class_2540 method_52998(int s) { buf.writeShort(s); return this; }
    public class_2540 method_52974(long l) { buf.writeLong(l); return this; }
}
