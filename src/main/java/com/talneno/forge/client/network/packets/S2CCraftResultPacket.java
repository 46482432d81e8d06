/*
 * Decodes the server's craft result: one length-prefixed string carrying the crafted item as JSON,
 * stored in the record.
 */
package com.talneno.forge.client.network.packets;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_2540;

/** Сервер сообщает результат крафта (JSON изготовленного предмета). */
public record S2CCraftResultPacket(String itemJson) {
    public static final int PACKET_ID = 3;

    public static S2CCraftResultPacket read(class_2540 buf) {
        return new S2CCraftResultPacket(readUTF(buf));
    }

    private static String readUTF(class_2540 buf) {
        // The length is unsigned, so it runs from 0 to 65535; the bytes are consumed before
        // decoding, which leaves the buffer past the string on either path.
        int utfLen = buf.readUnsignedShort();
        byte[] bytes = new byte[utfLen];
        buf.method_52979(bytes);
        try {
            byte[] full = new byte[utfLen + 2];
            full[0] = (byte) ((utfLen >> 8) & 0xFF);
            full[1] = (byte) (utfLen & 0xFF);
            System.arraycopy(bytes, 0, full, 2, utfLen);
            return new DataInputStream(new ByteArrayInputStream(full)).readUTF();
        } catch (IOException e) {
            // Reached when the bytes are not valid modified UTF-8.
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
