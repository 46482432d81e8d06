/*
 * Decodes the server's blueprint activation, whose only field is the weapon's display name, read
 * as a length-prefixed string.
 */
package com.talneno.forge.client.network.packets;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_2540;

/** Сервер активировал чертёж. */
public record S2CBlueprintActivatePacket(String weaponDisplayName) {
    public static final int PACKET_ID = 4;

    public static S2CBlueprintActivatePacket read(class_2540 buf) {
        return new S2CBlueprintActivatePacket(readUTF(buf));
    }

    /**
     * Consumes a two-byte unsigned length and that many bytes, then rebuilds the header that
     * DataInputStream.readUTF expects; a length of 300 gives header bytes 0x01, 0x2C.
     */
    private static String readUTF(class_2540 buf) {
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
            // Invalid modified UTF-8 falls back to standard UTF-8.
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
