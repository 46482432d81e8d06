/*
 * Decodes stand contents sent by the server: a block position packed into a long, followed by a
 * JSON parts list as a length-prefixed string.
 */
package com.talneno.forge.client.network.packets;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_2540;

public record S2CStandContentsPacket(long blockPosLong, String partsJson) {
    public static final int PACKET_ID = 5;

    public static S2CStandContentsPacket read(class_2540 buf) {
        // The long comes first on the wire, so it is read before the string's length header.
        long pos = buf.readLong();
        return new S2CStandContentsPacket(pos, readUTF(buf));
    }

    private static String readUTF(class_2540 buf) {
        int utfLen = buf.readUnsignedShort();
        byte[] bytes = new byte[utfLen];
        buf.method_52979(bytes);
        try {
            // The consumed length is written back big-endian in front of the bytes for
            // DataInputStream.
            byte[] full = new byte[utfLen + 2];
            full[0] = (byte) ((utfLen >> 8) & 0xFF);
            full[1] = (byte) (utfLen & 0xFF);
            System.arraycopy(bytes, 0, full, 2, utfLen);
            return new DataInputStream(new ByteArrayInputStream(full)).readUTF();
        } catch (IOException e) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
